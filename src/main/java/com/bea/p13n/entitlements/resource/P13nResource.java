package com.bea.p13n.entitlements.resource;

/**
 * A resource that entitlements are granted on: a path, and the capability
 * asked for on it.
 */
public class P13nResource
{
	// the non-empty names joined by "/"
	private final String path;

	private final String capability;

	/**
	 * @param aCapability
	 * @param names the parts of the path; empty ones are left out
	 */
	protected P13nResource(String aCapability, String... names)
	{
		path = join(names);
		capability = aCapability;
	}

	/**
	 * Return the key of the resource's policy: the path, then the
	 * capability where there is one.
	 * @return security resource
	 */
	public String getSecurityResource()
	{
		return join(path, capability);
	}

	/**
	 * Return the resource of the path less its last part.
	 * @return the parent, or null where the path has one part
	 */
	public P13nResource getParent()
	{
		int last = path.lastIndexOf('/');
		if (last < 0)
			return null;
		return new P13nResource(capability, path.substring(0, last));
	}

	public String toString()
	{
		return path;
	}

	private static String join(String... names)
	{
		StringBuilder joined = new StringBuilder();
		for (String name : names)
		{
			if (name == null || name.isEmpty())
				continue;
			if (joined.length() > 0)
				joined.append('/');
			joined.append(name);
		}
		return joined.toString();
	}
}
