package com.bea.p13n.entitlements.servlets.jsp.taglib;

import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementHelper;
import com.bea.p13n.entitlements.common.EntitlementRequest;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.resource.ApplicationResource;
import com.bea.p13n.entitlements.resource.EnterpriseRoleResource;
import com.bea.p13n.entitlements.resource.GlobalRoleResource;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.resource.LeafRoleResource;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.resource.WebappRoleResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Jsp taglib for the Entitlements Server using the Entitlements API
 * isAccessAllowed() method.
 *
 *  The subject set on this tag is passed to isAccessAllowed(). The role
 *  resource is determined by the roleScope value, which defaults to the
 *  enterprise scope. Typically, a capability is passed into this tag to be
 *  associated with the resource. In certain situations it is unnecessary
 *  to supply a capability, in which case the constructor param will get
 *  a empty string.
 *
 *  The result (true when access is allowed, false otherwise) is stored in
 *  the page context under the given id, and the body is evaluated only
 *  when access is allowed.
 *
 * @example  <p><entitlements:isAccessAllowed
 * 						resourceId="MyApplicationPortlet"
 * 						capability="VIEW"
 * 						needContextHandler="false" 
 * 						id="portlet" > </p>
 * 
 */

public class IsAccessAllowedTag 
	extends BodyTagSupport
{
	//fields

	private static Debug debug
		= Debug.getInstance(IsAccessAllowedTag.class);

	// the resourceId
	private String resourceId;

	// capability associated with the resourceId
	private String capability = "";

	// the subject getting access
	private Subject subject = null;

	// 0 = global, 1 = application, 2 = enterprise, 3 = webapp,
	// 4 = leaf, 5 = hierarchy
	private int roleScope = 2;

	/* Whether a P13nContextHandler built from the request's
	 * EntitlementRequest is passed to isAccessAllowed(). The handler is
	 * cached in the request between JSP taglib calls.
	 */
	private boolean needContextHandler = true;

	/**
	 * Request attribute holding the cached context handler; being request-scoped, it is built at
	 * most once per HTTP request and shared by every instance of this tag in that request.
	 */
	private static final String ENT_REQUEST_KEY 
		= "com.bea.p13n.entitlements.EntRequestKey";
   
	/* Should the system inherit the parents security policy.
	* Defaults to false
	*/
	private boolean inheritSecurityPolicy = false;

	// the id to store in the pageContext's attribute
	private String id;

	// The entitlement server application name	
	private final String entAppName 
		= SecurityHelper.getApplicationName();

	// constructors

	/**
	 * Default constructor, resourceId must be set before use!
	 */

	public IsAccessAllowedTag()
	{
		super();
	}

	/**
	 * Set the resourceId.
	 * @param aResourceId
	 */
	public void setResourceId(String aResourceId)
	{
		resourceId = aResourceId;
	}

	/**
	 * Return the resourceId.
	 * @return resourceId
	 */
	public String getResourceId()
	{
		return resourceId;
	}

	/**
	 * Set the capability.
	 * @param aCapability
	 */
	public void setCapability(String aCapability)
	{
		capability = aCapability;
	}

	/**
	 * Return the capability.
	 * @return capability
	 */
	public String getCapability()
	{
		return capability;
	}		

	/**
	 * Set the subject.
	 * @param aSubject
	 */
	public void setSubject(Subject aSubject)
	{
		subject = aSubject;
	}

	/**
	 * Return the subject.
	 * @return subject
	 */
	public Subject getSubject()
	{
		return subject;
	}	

	/**
	 * Set the roleScope.
	 * @param aRoleScope
	 */
	public void setRoleScope(int aRoleScope)
	{
		roleScope = aRoleScope;
	}

	/**
	 * Return the roleScope	 
	 * @return roleScope
	 */
	public int getRoleScope()
	{
		return roleScope;
	}	

	/**
	 * Set the needContextHandler.
	 * @param doesNeedContextHandler
	 */
	public void setNeedContextHandler(boolean doesNeedContextHandler)
	{
		needContextHandler = doesNeedContextHandler;
	}

	/**
	 * Return the needContextHandler.
	 * @return needContextHandler
	 */
	public boolean getNeedContextHandler()
	{
		return needContextHandler;
	}	

	/**
	 * Sets whether isAccessAllowed() returns true for users assigned
	 * to parent resource security policies and up the parent scope chain.
	 * @param doesInheritSecurityPolicy
	 */
	public void setInheritSecurityPolicy(boolean doesInheritSecurityPolicy)
	{
		inheritSecurityPolicy = doesInheritSecurityPolicy;
	}

	/**
	 * Gets whether isAccessAllowed() returns true for users assigned
	 * to parent resource security policies and up the parent scope chain.
	 * @return inheritSecurityPolicy
	 */
	public boolean getInheritSecurityPolicy()
	{
		return inheritSecurityPolicy;
	}	
	
	/**
	 * Sets the pageContext attribute id
	 * @param anId
	 */
	public void setId(String anId)
	{
		id = anId;
	}

	/**
	 * Gets the pageContext attribute id
	 * @return id
	 */
	public String getId()
	{
		return id;
	}	


	// doStartTag called at the beginning of the tag
	
	/**
	 * <p>This method checks if access to the specified resource by the subject
	 * is allowed by the policy constructed from the authorization rule on the
	 * specified resource. The actual determination is done by the policy
	 * predicates when an assertion or rule is evaluated.</p>
	 * 
	 * <p>The result is stored in the page context under the tag's id.</p>
	 * 
     * @return int return value (EVAL_BODY_BUFFERED) to generate body otherwise skip body
     * @exception JspException
     */
	public int doStartTag() throws JspException
	{
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		
 		// The resource is built first, so an out-of-range roleScope fails with a JspException
 		// before any request attribute is read or written.
 		P13nResource resource = getScopedResource(request);

    	P13nContextHandler ctxtHandler = null;

    	// When needContextHandler is false, the handler stays null and null is what
    	// isAccessAllowed receives.
    	if (needContextHandler)
    	{
    		// Get a request's predicate context handler by caching it in the 
    		// request so it can be reused between calls to this taglib
    		if (request.getAttribute(ENT_REQUEST_KEY) != null)
    		{	
    			// get the predicate context handler from the request
    			ctxtHandler 
    				= (P13nContextHandler)request.getAttribute(ENT_REQUEST_KEY);
					
   				// A handler cached by an earlier tag in this request is reused as is, so its
   				// EntitlementRequest reflects the request as it stood when first built.
   				if (debug.ON)
					debug.out("...using cached context.");
    		}
    		else
			{
				// create a new predicate context hander and store it in the
                // request
				ctxtHandler = getContextHandler(request);

				// now cache it in the request w/a short lived lifecycle
				request.setAttribute(ENT_REQUEST_KEY, ctxtHandler);
    				
 				if (debug.ON)
					debug.out("...cached new context.");
			}		
		}

		if (debug.ON)		
		{
			debug.out("\nCalling isAccessAllowed with"
				+" subject [" + subject + "]"
					+ "\nroleResourceId [" + resource.toString() + "]"
						+ "\nsecurityResourceId ["
							+ resource.getSecurityResource().toString() + "]"
								+ "\ncapability [" + capability + "]"
									+ "\nroleScope [" + roleScope + "]"
										+ "\nneedContextHandler ["
											+ needContextHandler + "]"
												+ "\ninheritSecurityPolicy ["
													+ inheritSecurityPolicy
														+ "]");
		}

		// subject is null unless the page set it, and is passed through unchanged.
		boolean perm 
			= Authorization.isAccessAllowed(subject, resource, ctxtHandler,
			inheritSecurityPolicy);
	
		// put the boolean value into the page context
		pageContext.setAttribute(id, new Boolean(perm));
			
		// EVAL_BODY_BUFFERED makes the container buffer the body so doAfterBody can copy it out;
		// when access is denied the body is never evaluated.
		if (perm)
			return EVAL_BODY_BUFFERED;
		else
			return SKIP_BODY;
	}	
	
	/**
	 * Process any body text found inside this tag.
	 * @return int flag to determine if we should evaluate another iteration through this tag's body content
	 *
	 */
	public int doAfterBody() throws JspException 
	{

		// cache the body content for later processing
		String body = this.getBodyContent().getString();

		// flush out content
		try 
		{
			// Write the buffered body to the enclosing writer, then clear the buffer so the same
			// content is not emitted again.
			this.getBodyContent().getEnclosingWriter().println(body);
			this.getBodyContent().clearBody();
		}
		catch (IOException ioe) 
		{
			throw new JspException(ioe.toString());
		}

		// SKIP_BODY ends body processing after a single pass.
		return SKIP_BODY;
	}

	
	/**
	 * Get the target resource for this resource and role scope
	 * @return P13nResource
	 * @exception JspException
	 */
	private P13nResource getScopedResource(HttpServletRequest request)
		throws JspException		
	{
		P13nResource resource = null;
		
		// Scopes outside 0 through 5 are rejected before any resource is built.
		if (!validResourceScope())
		{
			throw new JspException("Invalid resource scope argument passed to tag");
		}
		
		// Get the webapp we're in so we can create a resource 
		String webAppName = ApplicationHelper.getWebAppName(request);

		// enterprise
		if (roleScope == 2)
			resource = new EnterpriseRoleResource(entAppName, webAppName, resourceId,
				capability);

		// application
		if (roleScope == 1)
			resource = new ApplicationResource(entAppName);	
		// global
		else if (roleScope == 0)
			resource = new GlobalRoleResource(entAppName, webAppName, resourceId,
				capability);
		// webapp
		else if (roleScope == 3)
			resource = new WebappRoleResource(entAppName, webAppName, resourceId,
				capability);
		// hierarchy
		else if (roleScope == 5)
    		resource = new HierarchyRoleResource(entAppName, webAppName, resourceId,
    			capability);	
		// leaf
    	else if (roleScope == 4)
    		resource = new LeafRoleResource(entAppName, webAppName, resourceId,
    			capability);	
    		
		return resource;
	}
	
	
	/**
	 * Checks that the roleScope lies in the accepted range
	 * @return boolean
	 */
	private boolean validResourceScope()
	{
		// Inclusive bounds: 0 and 5 are accepted, -1 and 6 are rejected.
		if ((0 <= roleScope) 
			&& (5 >= roleScope))
			
				return true;
			
		return false;
	}
	
	
    /**
     * Creates a P13nContextHandler
     */
    private P13nContextHandler getContextHandler(HttpServletRequest request)
    	throws JspException
    {
		EntitlementRequest entRequest = null;
		
		try 
		{
			// The handler built below maps one key, the ExpressionPredicate EntitlementRequest
			// name, to the request created here.
			entRequest = EntitlementHelper.createEntitlementRequest(request);
    	}
    	catch(EntitlementsException e)
    	{
    		// The cause reaches the page only as its toString() text.
    		throw new JspException(e.toString());
    	}
    	
        // construct the context handler from the EntitlementRequest
        return new P13nContextHandler(
            new String[] { "com.bea.p13n.entitlements.rules.ExpressionPredicate.EntitlementRequest" },
            new Object[] { entRequest }
        );
	}

}
