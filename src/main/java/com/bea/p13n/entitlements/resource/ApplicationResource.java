package com.bea.p13n.entitlements.resource;

/**
 * The enterprise application itself.
 */
public class ApplicationResource extends P13nResource
{
	public ApplicationResource(String appName)
	{
		super("", appName);
	}
}
