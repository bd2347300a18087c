package com.veldaro.sports.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				byte[] body = (path.equals("/news") ? "{\"title\":\"中超开赛\"}" : "<html>").getBytes("UTF-8");
				ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getsJsonAndNullOnFailure() throws Exception {
		JSONParser parser = new JSONParser();
		assertEquals("中超开赛", parser.getJSONFromUrl(base + "/news", RuntimeEnvironment.getApplication()).getString("title"));
		assertNull(parser.getJSONFromUrl(base + "/page", RuntimeEnvironment.getApplication()));
		assertNull(parser.getJSONFromUrl(base + "/missing", RuntimeEnvironment.getApplication()));
		assertEquals("", parser.getJSONContentFromUrl(base + "/missing", RuntimeEnvironment.getApplication()));
	}
}
