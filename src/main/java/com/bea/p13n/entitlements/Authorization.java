package com.bea.p13n.entitlements;

import com.bea.p13n.entitlements.common.EntitlementRequest;
import com.bea.p13n.entitlements.resource.P13nResource;
import com.bea.p13n.entitlements.service.P13nContextHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.security.Principal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

/**
 * Entitlements API: decides from the policies in entitlements.properties,
 * read through the thread's context class loader at each call.
 * <p>
 * role.&lt;RoleName&gt;=&lt;member&gt;,... names who holds a role: a user,
 * a group (a realm role of the container) or everyone.
 * &lt;security resource&gt;=&lt;RoleName&gt;,... names the roles granted on
 * a resource and capability.
 */
public class Authorization
{
	/**
	 * Context handler name of the EntitlementRequest whose user is asked
	 * about.
	 */
	private static final String ENT_REQUEST_NAME
		= "com.bea.p13n.entitlements.rules.ExpressionPredicate.EntitlementRequest";

	private static final String ROLE_PREFIX = "role.";

	/**
	 * Checks whether the policy of the resource grants a role that the user
	 * holds.
	 * @param subject the user, where given; else the context handler's
	 * request names the user
	 * @param resource
	 * @param ctxtHandler
	 * @param inheritSecurityPolicy if true, the policies of the resource's
	 * parents count too
	 * @return boolean
	 */
	public static boolean isAccessAllowed(Subject subject,
		P13nResource resource, P13nContextHandler ctxtHandler,
		boolean inheritSecurityPolicy)
	{
		Properties policies = loadPolicies();
		Map<String, List<String>> roles
			= getRoles(policies, subject, ctxtHandler);

		for (P13nResource r = resource; r != null;
			r = inheritSecurityPolicy ? r.getParent() : null)
		{
			String granted = policies.getProperty(r.getSecurityResource());
			if (granted == null)
				continue;
			for (String roleName : split(granted))
				if (roles.containsKey(roleName))
					return true;
		}
		return false;
	}

	/**
	 * Returns the roles that the context handler's user holds.
	 * @param resource
	 * @param ctxtHandler
	 * @return Map from each role to its members
	 */
	public static Map getRoles(P13nResource resource,
		P13nContextHandler ctxtHandler)
	{
		return getRoles(loadPolicies(), null, ctxtHandler);
	}

	/**
	 * Checks whether the role map holds the role.
	 * @param roleName
	 * @param roles as returned by getRoles()
	 * @return boolean
	 */
	public static boolean isUserInRole(String roleName, Map roles)
	{
		return roles.containsKey(roleName);
	}

	private static Map<String, List<String>> getRoles(Properties policies,
		Subject subject, P13nContextHandler ctxtHandler)
	{
		HttpServletRequest request = null;
		if (subject == null && ctxtHandler != null)
		{
			EntitlementRequest entRequest
				= (EntitlementRequest)ctxtHandler.getValue(ENT_REQUEST_NAME);
			if (entRequest != null)
				request = entRequest.getRequest();
		}

		Map<String, List<String>> roles = new HashMap<>();
		for (String key : policies.stringPropertyNames())
		{
			if (!key.startsWith(ROLE_PREFIX))
				continue;
			List<String> members = split(policies.getProperty(key));
			for (String member : members)
			{
				if (holds(member, subject, request))
				{
					roles.put(key.substring(ROLE_PREFIX.length()), members);
					break;
				}
			}
		}
		return roles;
	}

	/**
	 * Checks whether the user is the member: everyone, the subject's user or
	 * one of its groups, else the request's user or one of its groups.
	 */
	private static boolean holds(String member, Subject subject,
		HttpServletRequest request)
	{
		if (member.equals("everyone"))
			return true;
		if (subject != null)
		{
			for (Principal principal : subject.getPrincipals())
				if (member.equals(principal.getName()))
					return true;
			return false;
		}
		return request != null && (member.equals(request.getRemoteUser())
			|| request.isUserInRole(member));
	}

	private static List<String> split(String list)
	{
		return Arrays.asList(list.trim().split("\\s*,\\s*"));
	}

	private static Properties loadPolicies()
	{
		Properties policies = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader()
			.getResourceAsStream("entitlements.properties"))
		{
			if (in != null)
				policies.load(in);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return policies;
	}
}
