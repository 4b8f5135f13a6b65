package com.bea.p13n.entitlements.service;

/**
 * Named values that an entitlement decision may read.
 */
public class P13nContextHandler
{
	private final String[] names;

	private final Object[] values;

	public P13nContextHandler(String[] someNames, Object[] someValues)
	{
		names = someNames;
		values = someValues;
	}

	/**
	 * Return the value given under the name.
	 * @param name
	 * @return the value, or null where none is given
	 */
	public Object getValue(String name)
	{
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name))
				return values[i];
		return null;
	}
}
