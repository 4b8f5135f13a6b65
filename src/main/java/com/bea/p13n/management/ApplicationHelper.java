package com.bea.p13n.management;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the web application that a request is for.
 */
public class ApplicationHelper
{
	/**
	 * Returns the request's context path without its leading "/".
	 * @param request
	 * @return the web application name, empty for the root context
	 */
	public static String getWebAppName(HttpServletRequest request)
	{
		String contextPath = request.getContextPath();
		return contextPath.isEmpty() ? "" : contextPath.substring(1);
	}
}
