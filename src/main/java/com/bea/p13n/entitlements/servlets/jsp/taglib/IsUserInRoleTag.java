package com.bea.p13n.entitlements.servlets.jsp.taglib;

import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.common.EntitlementHelper;
import com.bea.p13n.entitlements.common.EntitlementRequest;
import com.bea.p13n.entitlements.common.EntitlementsException;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.resource.HierarchyRoleResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Jsp taglib that utilizes the Entitlements API method isUserInRole() to
 * determine role by role. 
 *
 * The result (true when the user is in the role, false otherwise) is
 * stored in the page context under the given id, and the body is
 * evaluated only when the user is in the role.
 *
 * @example 
 *  
 * <p>Eg. <entitlements:isUserInRole roleName="SUPERVISOR" roleMap="roleMap"
 * id="supervisor" />
 *
 */

public class IsUserInRoleTag 
	extends BodyTagSupport
{
	//fields

	private static Debug debug
		= Debug.getInstance(IsUserInRoleTag.class);

   	/**
   	 * Request attribute holding the role map, so roles are fetched once per request and every
   	 * isUserInRole tag in it checks against the same map.
   	 */
   	private static final String ENT_ROLE_MAP_KEY 
		= "com.bea.p13n.entitlements.EntRoleMapKey";
 
	private String roleName;

	/**
	 * Optional page attribute name; when set, the role map is also exposed to the page under it,
	 * even when the map is null.
	 */
	private String roleMapName;

	// the id to store in the pageContext's attribute
	private String id;

	// The entitlement server application name	
	private final String entAppName 
		= SecurityHelper.getApplicationName();

	// constructors

	/**
	 * Default constructor, roleName must be set before use!
	 */

	public IsUserInRoleTag()
	{
		super();
	}

	/**
	 * Sets the roleName.
	 * @param aRoleName
	 */
	public void setRoleName(String aRoleName)
	{
		roleName = aRoleName;
	}

	/**
	 * Gets the roleName
	 * @return roleName
	 */
	public String getRoleName()
	{
		return roleName;
	}

	/**
	 * Sets the name of the page attribute that receives the role map
	 * @param aRoleMapName  
	 */
	public void setRoleMap(String aRoleMapName)
	{
		roleMapName = aRoleMapName;
	}

	/**
	 * Gets the roleMap if set
	 * @return roleMap
	 */
	public String getRoleMap()
	{
		return roleMapName;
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
	 * <p>This method checks if the user is in the named role.
     * <p>The role map returned by Authorization.getRoles() is cached
     * in the request so it can be reused between calls to this taglib.
	 * 
	 * <pre>
	 * e.g.
     *
     *	<entitlements:isUserInRole roleName="SUPERVISOR" roleMap="roleMap" 
     *										id="supervisor" />
     * </pre>
     *
     * @return int EVAL_BODY_BUFFERED if the user is in the role, otherwise SKIP_BODY
     */
	public int doStartTag() throws JspException
	{
		HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
		
		Map map = null;

		// A cached map is reused whatever roleName this tag asks about, because the map holds all
		// roles from the policy pool.
		if (request.getAttribute(ENT_ROLE_MAP_KEY) != null)
		{	
			// get the role map from the request
			map = (Map)request.getAttribute(ENT_ROLE_MAP_KEY);
					
			if (debug.ON)
			{
				debug.out("...using cached role map.");
			}
		}
		else
		{
			// Only the resulting map is cached; this context handler is used for one getRoles
			// call.
			P13nContextHandler ctxtHandler = getContextHandler(request);

			// The hierarchy resource holding the role policies
			HierarchyRoleResource resource = new HierarchyRoleResource(entAppName, 
			    ApplicationHelper.getWebAppName(request), "com_bea_p13n_role_policy_pool", "");
            
	        // Roles come from the hierarchy resource named by the policy pool id, with an empty
	        // capability.
	        map = Authorization.getRoles(resource, ctxtHandler);

			if (debug.ON)
				debug.out("\nRoleMapper returned ["+map+"]");	
				
			// now cache it in the request w/a short lived lifecycle
			request.setAttribute(ENT_ROLE_MAP_KEY, map);
    				
 			if (debug.ON)
				debug.out("...cached new context.");
		}		

        // A null map counts as not in role. Storing null as a request attribute leaves it absent,
        // so the next tag calls getRoles again.
        boolean isInRole = false;
     
        // If the map is null here the role won't be there!
		if (map != null)
			isInRole = Authorization.isUserInRole(roleName, map);
    	
		// put the boolean value into the page context
		pageContext.setAttribute(id, new Boolean(isInRole));
		
		// save off the current map for future reuse		
		if ( roleMapName != null)
			pageContext.setAttribute(roleMapName, map);
			
		// The body is buffered and evaluated only for a member of the role.
		if (isInRole)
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
			// Write the buffered body to the enclosing writer, then clear it so it is not emitted
			// twice.
			this.getBodyContent().getEnclosingWriter().println(body);
			this.getBodyContent().clearBody();
		}
		catch (IOException ioe) 
		{
			throw new JspException(ioe.toString());
		}

		return SKIP_BODY;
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
	
	/**
	 * Reset all fields
	 */
	public void release()
	{
		// Clears roleName and roleMapName so a reused instance starts without them; id keeps its
		// last value.
		super.release();
		roleMapName = null;
		roleName = null;
    }
	
}
