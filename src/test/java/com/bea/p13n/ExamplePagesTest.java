/*
 * Drives the example JSPs in an embedded Tomcat over HTTP and checks their printed output for
 * sign-in, sign-out, access and role checks. One server on a free port serves the whole class, and
 * each test starts with an empty default cookie store, so no session carries over. get fetches a
 * page and normalizes its text, and login asserts that a sign-in succeeded.
 */
package com.bea.p13n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four tags run by the example pages in Tomcat, each test in a new
 * cookie jar.
 */
public class ExamplePagesTest
{
	private static Tomcat tomcat;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 lets the connector pick a free port, which get reads back from the connector.
		tomcat = ExampleServer.start(0);
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		tomcat.stop();
		tomcat.destroy();
	}

	@Before
	public void newCookieJar()
	{
		// HttpURLConnection keeps the session cookie through the default CookieHandler, so
		// replacing it here, or calling this mid-test, starts a signed-out client.
		CookieHandler.setDefault(new CookieManager());
	}

	/**
	 * Returns the page's text with its blank lines left out.
	 */
	private static String get(String page) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection)new URL("http://localhost:"
			+ tomcat.getConnector().getLocalPort() + "/example/" + page).openConnection();
		// Error pages are read too, so a page failing with a status of 400 or more still yields
		// its text, as the invalid scope check needs.
		InputStream in = connection.getResponseCode() < 400
			? connection.getInputStream() : connection.getErrorStream();
		try (Scanner text = new Scanner(in, "UTF-8").useDelimiter("\\A"))
		{
			// The \A delimiter makes next return the whole body; each run of whitespace around a
			// line break becomes one newline, which drops blank lines.
			return text.next().trim().replaceAll("\\s*\n\\s*", "\n");
		}
	}

	private static void login(String user, String password) throws IOException
	{
		assertEquals("loggedIn=true user=" + user,
			get("login.jsp?username=" + user + "&password=" + password));
	}

	@Test
	public void loginKeepsTheUserAndFailsWithoutTheRightPassword() throws IOException
	{
		login("alice", "secret");
		assertEquals("loggedIn=false user=alice", get("login.jsp"));

		// Drops the signed-in session so the wrong password is tried as a new client.
		newCookieJar();
		assertEquals("loggedIn=false user=null",
			get("login.jsp?username=alice&password=wrong"));
		assertEquals("loggedIn=false user=null", get("login.jsp"));
	}

	@Test
	public void logoutInvalidatesTheSessionByDefault() throws IOException
	{
		login("alice", "secret");
		assertEquals("user=null session=false profile=null", get("logout.jsp"));
		assertEquals("loggedIn=false user=null", get("login.jsp"));
	}

	@Test
	public void logoutKeepsTheSessionOnlyForFalseAndRemovesTheProfileOnlyForTrue()
		throws IOException
	{
		login("alice", "secret");
		assertEquals("user=null session=true profile=null",
			get("logout.jsp?invalidateSessions=false&removeProfile=true"));

		login("alice", "secret");
		assertEquals("user=null session=true profile=alice",
			get("logout.jsp?invalidateSessions=false"));

		login("alice", "secret");
		// Only the lowercase value keeps the session: FALSE is expected to invalidate it, as the
		// default does.
		assertEquals("user=null session=false profile=null",
			get("logout.jsp?invalidateSessions=FALSE"));
	}

	@Test
	public void accessFollowsTheUsersRoles() throws IOException
	{
		login("alice", "secret");
		assertEquals("access body\nallowed=true",
			get("access.jsp?resourceId=MyApplicationPortlet&capability=EDIT"));

		newCookieJar();
		login("bob", "builder");
		assertEquals("access body\nallowed=true",
			get("access.jsp?resourceId=MyApplicationPortlet&capability=VIEW"));
		assertEquals("allowed=false",
			get("access.jsp?resourceId=MyApplicationPortlet&capability=EDIT"));
	}

	@Test
	public void parentPoliciesCountOnlyWhenInherited() throws IOException
	{
		login("bob", "builder");
		// With inheritance the check also reaches the resource's parent paths, one of whose
		// policies grants bob the view; without it only portal/catalog counts.
		assertEquals("access body\nallowed=true", get("access.jsp?resourceId=portal/catalog"
			+ "&capability=VIEW&inheritSecurityPolicy=true"));
		assertEquals("allowed=false",
			get("access.jsp?resourceId=portal/catalog&capability=VIEW"));
	}

	@Test
	public void roleScopePicksThePolicy() throws IOException
	{
		login("bob", "builder");
		assertEquals("access body\nallowed=true",
			get("access.jsp?resourceId=WebappPortlet&capability=VIEW&roleScope=3"));
		assertEquals("allowed=false",
			get("access.jsp?resourceId=WebappPortlet&capability=VIEW"));
		// A scope number of 6 is expected to be rejected with the tag's error text.
		assertTrue(get("access.jsp?resourceId=MyApplicationPortlet&roleScope=6")
			.contains("Invalid resource scope argument passed to tag"));
	}

	@Test
	public void nobodyGetsOnlyWhatEveryoneIsGranted() throws IOException
	{
		// No one is signed in here, so only roles listing everyone can match.
		assertEquals("access body\nallowed=true",
			get("access.jsp?resourceId=news&capability=VIEW"));
		assertEquals("allowed=false",
			get("access.jsp?resourceId=MyApplicationPortlet&capability=VIEW"));
	}

	@Test
	public void roleBodyShowsOnlyForARoleTheUserHolds() throws IOException
	{
		login("alice", "secret");
		String page = get("role.jsp?roleName=Supervisor");
		assertTrue(page, page.startsWith("role body\ninRole=true roles={"));
		assertTrue(page, page.contains("Supervisor=[managers]"));
		// The first space-separated token holds the inRole flag, ahead of the roles map.
		assertEquals("inRole=false", get("role.jsp?roleName=Unknown").split(" ")[0]);

		newCookieJar();
		login("bob", "builder");
		assertTrue(get("role.jsp?roleName=Supervisor").startsWith("inRole=false"));
	}
}
