package com.bea.p13n.entitlements.common;

import javax.servlet.http.HttpServletRequest;

/**
 * The request that an entitlement is asked for.
 */
public class EntitlementRequest
{
	private final HttpServletRequest request;

	public EntitlementRequest(HttpServletRequest aRequest)
	{
		request = aRequest;
	}

	/**
	 * Return the request.
	 * @return request
	 */
	public HttpServletRequest getRequest()
	{
		return request;
	}
}
