package com.bea.p13n.entitlements.resource;

/**
 * A resource of the enterprise application: application/resourceId.
 */
public class EnterpriseRoleResource extends P13nResource
{
	public EnterpriseRoleResource(String appName, String webAppName,
		String resourceId, String capability)
	{
		super(capability, appName, resourceId);
	}
}
