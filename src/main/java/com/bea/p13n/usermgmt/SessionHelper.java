package com.bea.p13n.usermgmt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Works on the user's data kept in the session.
 */
public class SessionHelper
{
	/**
	 * Session attribute holding the user's profile.
	 */
	private static final String PROFILE_KEY = "com.bea.p13n.usermgmt.profile";

	/**
	 * Removes the user's profile from the request's session; creates no
	 * session and does nothing when there is none.
	 * @param request
	 */
	public static void removeProfile(HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		if (session != null)
			session.removeAttribute(PROFILE_KEY);
	}
}
