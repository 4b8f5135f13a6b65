package com.bea.p13n.authentication.servlets.jsp.taglib;

import com.bea.p13n.security.Authentication;
import com.bea.p13n.util.debug.Debug;

import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * A simple login tag that uses the "username" and "password" request
 * parameters to call the Authentication.login method.  The results of the
 * login are stored in result variable.
 */
public class LoginTag extends TagSupport
{
	private static final Debug debug = Debug.getInstance(LoginTag.class);

	/**
	 * Name of the page attribute that receives the Boolean login outcome.
	 */
	private String result;

	public int doStartTag() throws JspException
	{
		boolean res = true;
		HttpServletRequest request 
			= (HttpServletRequest) pageContext.getRequest();

		// retrieve the username and password from the request parameters
		String userName = request.getParameter("username");
		String password = request.getParameter("password");

		try
		{
			if (debug.ON) debug.out("Lggging in  " + userName);
			Authentication.login(userName, password, request, 
				(HttpServletResponse) pageContext.getResponse());
		}
		catch (LoginException e)
		{
			if (debug.ON) e.printStackTrace();
			// Any LoginException becomes a false result rather than a JspException, so the page
			// always goes on and must read the stored flag to learn the outcome.
			res = false;
		}

		// Store the result of the login in a JSP bean
		pageContext.setAttribute(result, new Boolean(res));
		// The tag has no body; its only output is the page attribute set above.
		return SKIP_BODY;
	}

	public void release()
	{
		super.release();
		result = null;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String s)
	{
		result = s;
	}
}
