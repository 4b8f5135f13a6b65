package com.bea.p13n.entitlements.resource;

/**
 * A leaf resource of the web application: application/webapp/resourceId.
 */
public class LeafRoleResource extends P13nResource
{
	public LeafRoleResource(String appName, String webAppName,
		String resourceId, String capability)
	{
		super(capability, appName, webAppName, resourceId);
	}
}
