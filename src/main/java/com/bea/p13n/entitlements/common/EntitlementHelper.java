package com.bea.p13n.entitlements.common;

import javax.servlet.http.HttpServletRequest;

/**
 * Makes entitlement requests.
 */
public class EntitlementHelper
{
	/**
	 * Makes the entitlement request for an HTTP request.
	 * @param request
	 * @return EntitlementRequest
	 * @exception EntitlementsException
	 */
	public static EntitlementRequest createEntitlementRequest(
		HttpServletRequest request) throws EntitlementsException
	{
		return new EntitlementRequest(request);
	}
}
