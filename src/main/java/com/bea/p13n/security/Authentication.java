package com.bea.p13n.security;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Signs users in and out against the container's realm.
 */
public class Authentication
{
	/**
	 * Signs the user in through the container.
	 * @param userName
	 * @param password
	 * @param request
	 * @param response
	 * @exception LoginException carrying the container's message when the
	 * sign-in fails
	 */
	public static void login(String userName, String password,
		HttpServletRequest request, HttpServletResponse response)
		throws LoginException
	{
		try
		{
			request.login(userName, password);
		}
		catch (ServletException e)
		{
			throw new LoginException(e.getMessage());
		}
	}

	/**
	 * Signs the user out through the container.
	 * @param request
	 * @param invalidateSessions If true, the request's session, if there is
	 * one, is then invalidated.
	 */
	public static void logout(HttpServletRequest request,
		boolean invalidateSessions)
	{
		try
		{
			request.logout();
		}
		catch (ServletException e)
		{
			throw new IllegalStateException(e);
		}

		HttpSession session = request.getSession(false);
		if (invalidateSessions && session != null)
			session.invalidate();
	}
}
