/*
 * Checks access for a Subject with no context handler, so bob's roles come only from his principal
 * name or from everyone, against the example webapp's policy file.
 */
package com.bea.p13n;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bea.p13n.entitlements.Authorization;
import com.bea.p13n.entitlements.resource.EnterpriseRoleResource;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.Principal;

import javax.security.auth.Subject;

import org.junit.Test;

/**
 * Authorization called without a page, as a caller holding a Subject does.
 */
public class AuthorizationTest
{
	@Test
	public void theSubjectIsTheUser() throws Exception
	{
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// Points policy loading at the example's classes directory; the old loader is put back in
		// finally.
		thread.setContextClassLoader(new URLClassLoader(new URL[] {
			new File("example/WEB-INF/classes").toURI().toURL() }));
		try
		{
			Subject bob = new Subject();
			bob.getPrincipals().add((Principal)() -> "bob");
			// The empty application name and the dropped webapp name leave the policy key
			// MyApplicationPortlet/VIEW.
			assertTrue(Authorization.isAccessAllowed(bob, new EnterpriseRoleResource(
				"", "example", "MyApplicationPortlet", "VIEW"), null, false));
			assertFalse(Authorization.isAccessAllowed(bob, new EnterpriseRoleResource(
				"", "example", "MyApplicationPortlet", "EDIT"), null, false));
		}
		finally
		{
			thread.setContextClassLoader(loader);
		}
	}
}
