package com.bea.p13n.authentication.servlets.jsp.taglib;

import com.bea.p13n.security.Authentication;
import com.bea.p13n.usermgmt.SessionHelper;
import com.bea.p13n.util.debug.Debug;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A simple logout tag that uses the parameter value of invalidateSessions
 * to determine whether sessions should be invalidated or not.
 * <p>
 * Uses the {@link Authentication#logout(HttpServletRequest, boolean)} 
 * method to perform the logout. If removeProfile is set to true,
 * {@link SessionHelper#removeProfile(HttpServletRequest)} is called.
 */
public class LogoutTag extends TagSupport
{
	private static final Debug debug = Debug.getInstance(LogoutTag.class);

	/**
	 * Default is to invalidate sessions and keep the profile, matching the values release()
	 * restores.
	 */
	private boolean invalidateSessions = true;
	private boolean removeProfile = false;

	public int doStartTag() throws JspException
	{
		HttpServletRequest request 
			= (HttpServletRequest) pageContext.getRequest();

		if (debug.ON)
		{
			debug.out("invalidateSessions:", invalidateSessions);
			debug.out("removeProfile:", removeProfile);
		}

		// The profile is removed after logout, from the same request, and only when removeProfile
		// was set true.
		Authentication.logout(request, invalidateSessions);
		if (removeProfile) SessionHelper.removeProfile(request);
		return SKIP_BODY;
	}

	public void release()
	{
		super.release();
		// Restore the field defaults so a reused tag instance does not carry attribute values into
		// its next use.
		invalidateSessions = true;
		removeProfile = false;
	}

	/**
	 * @param s String can be "false" to specify a false value,
	 * in which case the invalidateSessions is set to false.
	 * Any other value or null results in invalidateSessions = true
	 * This supports jsp usage such as
	 * <pre>
	 * <authentication:logout invalidateSessions="<%=invalidate%>" />
	 * </pre>
	 */
	public void setInvalidateSessions(String s)
	{
		// Only the exact, case-sensitive "false" turns invalidation off; "FALSE", "no", an empty
		// string or null all leave it on.
		if (s != null && "false".equals(s))
			invalidateSessions = false;
		else
			invalidateSessions = true;

	}

	/**
	 * @param b If true, sessions are invalidated.  False otherwise.
	 */
	public void setInvalidateSessions(boolean b)
	{
		invalidateSessions = b;
	}

	/**
	 * @param s String can be "true" to specify a true value,
	 * in which case the removeProfile is set to true.
	 * Any other value or null results in removeProfile = false
	 * This supports jsp usage such as
	 * <pre>
	 * <authentication:logout removeProfile="<%=removeProfile%>" />
	 * </pre>
	 */
	public void setRemoveProfile(String s)
	{
		// Only the exact, case-sensitive "true" turns removal on; "TRUE", "yes" or null leave it
		// off.
		if (s != null && "true".equals(s))
			removeProfile = true;
		else
			removeProfile = false;
	}

	/**
	 * @param b If true, the profile is removed via
	 * SessionHelper.removeProfile().  Otherwise, no action is taken.
	 */
	public void setRemoveProfile(boolean b)
	{
		removeProfile = b;
	}
}
