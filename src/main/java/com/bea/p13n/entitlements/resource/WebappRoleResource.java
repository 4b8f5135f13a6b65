package com.bea.p13n.entitlements.resource;

/**
 * A resource of the web application: application/webapp/resourceId.
 */
public class WebappRoleResource extends P13nResource
{
	public WebappRoleResource(String appName, String webAppName,
		String resourceId, String capability)
	{
		super(capability, appName, webAppName, resourceId);
	}
}
