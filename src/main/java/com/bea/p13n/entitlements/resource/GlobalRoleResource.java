package com.bea.p13n.entitlements.resource;

/**
 * A resource of the global scope: its path is the resourceId alone.
 */
public class GlobalRoleResource extends P13nResource
{
	public GlobalRoleResource(String appName, String webAppName,
		String resourceId, String capability)
	{
		super(capability, resourceId);
	}
}
