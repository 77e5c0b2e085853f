/*
 * Drives TC2CRest.sendRestURI against the shared stub server or a JDK HttpServer bound to a free
 * loopback port. It checks four cases: a non-200 status comes back as a built reply carrying the
 * caller's transType and msgKey, a session cookie set on the login answer goes out again only to
 * the same host, the DELETE send type sends the body, and a closed port gives null.
 */
package com.zenvevio.core;

import com.sun.net.httpserver.HttpServer;
import com.zenvevio.TestSupport;
import com.zenvevio.logic.NetPack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TC2CRestTest {

	private static final String POST = TC2CRest._HttpSendType_Post;

	@Before
	public void setUp() throws Exception {
		// Clears state kept in the singletons by an earlier test so it cannot leak into this one.
		TestSupport.resetSingletons();
	}

	@Test
	public void non200AnswerBecomesSysReply() throws Exception {
		TestSupport.server();
		String ret = TC2CRest.getInstance().sendRestURI(NetPack.getInstance().serverUil, "rest/no/such", "{}",
				POST, "X01", "m7");
		JSONObject reply = new JSONObject(ret);
		JSONObject head = reply.getJSONObject("head");
		assertEquals("X01", head.getString("transType"));
		assertEquals("m7", head.getString("msgKey"));
		// The expected retCode is "SYS" followed by the HTTP status. A path the stub server does
		// not serve gives 404, so the reply holds SYS404.
		assertEquals("SYS404", head.getString("retCode"));
		assertEquals("00", reply.getString("checkCode"));
	}

	@Test
	public void sessionCookieFromLoginGoesWithLaterPostsToThatServer() throws Exception {
		List<String> cookies = new ArrayList<>();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			synchronized (cookies) {
				cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
				// Only the first request, the login, gets a Set-Cookie header. The list records
				// each request's Cookie header, or the text "null" when none was sent.
				if (cookies.size() == 1) {
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=abc; Path=/");
				}
			}
			byte[] b = "{\"head\":{}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		http.start();
		try {
			int port = http.getAddress().getPort();
			String server = "http://127.0.0.1:" + port + "/cmscp/";
			TC2CRest rest = TC2CRest.getInstance();
			assertEquals("{\"head\":{}}", rest.sendRestURI(server, "rest/user/login", "{}", POST, "D03", ""));
			rest.sendRestURI(server, "rest/travel/lbs/get", "{}", POST, "T02", "");
			// This call uses the same port but the host name localhost instead of 127.0.0.1. The
			// test expects no cookie here, so the session cookie is matched by host, not by port.
			rest.sendRestURI("http://localhost:" + port + "/cmscp/", "rest/travel/lbs/get", "{}", POST, "T02", "");
			synchronized (cookies) {
				assertEquals("null", cookies.get(0));
				assertEquals("JSESSIONID=abc", cookies.get(1));
				assertEquals("null", cookies.get(2));
			}
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void deleteSendTypeSendsDeleteWithTheRequest() throws Exception {
		String[] seen = new String[2];
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			seen[0] = ex.getRequestMethod();
			seen[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		http.start();
		try {
			String server = "http://127.0.0.1:" + http.getAddress().getPort() + "/cmscp/";
			assertEquals("{}", TC2CRest.getInstance().sendRestURI(server, "rest/x", "{\"a\":1}",
					TC2CRest._HttpSendType_Delete, "X02", ""));
			assertEquals("DELETE", seen[0]);
			assertEquals("{\"a\":1}", seen[1]);
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void unreachableServerGivesNull() throws Exception {
		int port;
		// Binding port 0 and closing the socket right away leaves a port that nothing listens on,
		// so the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertNull(TC2CRest.getInstance().sendRestURI("http://127.0.0.1:" + port + "/", "rest/user/login", "{}",
				POST, "D03", ""));
	}
}
