package com.bea.p13n.util.debug;

/**
 * Debug output for a class, turned on by the system property
 * com.bea.p13n.debug set to "true".
 */
public class Debug
{
	/**
	 * True when the system property com.bea.p13n.debug is "true".
	 */
	public final boolean ON = Boolean.getBoolean("com.bea.p13n.debug");

	// name of the class that prints
	private final String className;

	private Debug(String aClassName)
	{
		className = aClassName;
	}

	/**
	 * Returns the debug output for the given class.
	 * @param aClass
	 * @return Debug
	 */
	public static Debug getInstance(Class aClass)
	{
		return new Debug(aClass.getName());
	}

	/**
	 * Prints the class's name and the text on standard output.
	 * @param text
	 */
	public void out(String text)
	{
		System.out.println(className + ": " + text);
	}

	/**
	 * Prints the class's name, the text and the flag on standard output.
	 * @param text
	 * @param flag
	 */
	public void out(String text, boolean flag)
	{
		out(text + " " + flag);
	}
}
