package com.bea.p13n.entitlements.resource;

/**
 * A resource of the web application's hierarchy: application/webapp/resourceId.
 */
public class HierarchyRoleResource extends P13nResource
{
	public HierarchyRoleResource(String appName, String webAppName,
		String resourceId, String capability)
	{
		super(capability, appName, webAppName, resourceId);
	}
}
