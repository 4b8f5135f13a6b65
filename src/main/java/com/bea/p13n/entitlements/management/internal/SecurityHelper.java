package com.bea.p13n.entitlements.management.internal;

/**
 * Gives the enterprise application that the entitlements belong to.
 */
public class SecurityHelper
{
	/**
	 * Returns the enterprise application name, from the system property
	 * com.bea.p13n.applicationName.
	 * @return the name, empty where the property is unset
	 */
	public static String getApplicationName()
	{
		return System.getProperty("com.bea.p13n.applicationName", "");
	}
}
