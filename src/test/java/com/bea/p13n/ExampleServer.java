package com.bea.p13n;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.realm.MemoryRealm;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Serves the example webapp at /example in embedded Tomcat, signing users in
 * against example/WEB-INF/tomcat-users.xml.
 */
public class ExampleServer
{
	/**
	 * Starts the example.
	 * @param port 0 for a free one
	 * @return the started server
	 */
	public static Tomcat start(int port) throws Exception
	{
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir("target/tomcat");
		tomcat.setPort(port);
		tomcat.getConnector();

		Context context = tomcat.addWebapp("/example",
			new File("example").getAbsolutePath());
		// the tags and Jasper are on this class's loader, not always the system's
		context.setParentClassLoader(ExampleServer.class.getClassLoader());
		((StandardJarScanner)context.getJarScanner()).setScanAllDirectories(true);

		MemoryRealm realm = new MemoryRealm();
		realm.setPathname(
			new File("example/WEB-INF/tomcat-users.xml").getAbsolutePath());
		context.setRealm(realm);

		tomcat.start();
		return tomcat;
	}

	/**
	 * Starts the example on the port given, 8080 by default, and waits.
	 */
	public static void main(String[] args) throws Exception
	{
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080)
			.getServer().await();
	}
}
