package com.renmelor.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpCommTest {
	private HttpServer server;
	private int port;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// the packet page: reads the From header the way a servlet would, answers a packet
		server.createContext("/pkg", ex -> answer(ex, HttpTransfer.makePacket("echo:" + HttpTransfer.getParameter(asServletRequest(ex)))));
		server.createContext("/plain", ex -> answer(ex, "no header here"));
		server.createContext("/form", ex -> answer(ex, "got " + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8) + "\nsaved"));
		server.createContext("/pkgnl", ex -> answer(ex, "\r\n" + HttpTransfer.makePacket("data")));
		// a server that compresses its answer when the request accepts gzip
		server.createContext("/gzpkg", ex -> {
			String accepted = ex.getRequestHeaders().getFirst("Accept-Encoding");
			if (accepted == null || !accepted.contains("gzip")) {
				answer(ex, HttpTransfer.makePacket("gz"));
				return;
			}
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(HttpTransfer.makePacket("gz").getBytes("GB18030"));
			}
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, zipped.size());
			ex.getResponseBody().write(zipped.toByteArray());
			ex.close();
		});
		server.createContext("/formpkg", ex -> answer(ex, HttpTransfer.makePacket("got " + new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))));
		server.start();
		port = server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void readExchangesAPacketWithTheHeader() {
		HttpTransfer t = HttpComm.read("127.0.0.1", port, "/pkg", "level=3&name=용사");
		assertTrue(t.isValidate());
		assertEquals("echo:level=3&name=용사", t.getData());
	}

	@Test
	public void readTakesThePacketAfterLeadingBlankLinesAndAsksForNoCompression() {
		assertEquals("data", HttpComm.read("127.0.0.1", port, "/pkgnl", "x").getData());
		HttpTransfer gz = HttpComm.read("127.0.0.1", port, "/gzpkg", "x");
		assertTrue(gz.isValidate());
		assertEquals("gz", gz.getData());
	}

	@Test
	public void readRefusesAnAnswerWithoutTheHeaderOrWithoutAServer() {
		HttpTransfer plain = HttpComm.read("127.0.0.1", port, "/plain");
		assertFalse(plain.isValidate());

		server.stop(0);
		HttpTransfer none = HttpComm.read("127.0.0.1", port, "/pkg", "x");
		assertFalse(none.isValidate());
		assertEquals("", none.getData());
	}

	@Test
	public void readWithAFormFieldPostsItToTheServersPort() {
		HttpTransfer t = HttpComm.read("127.0.0.1", port, "/formpkg", "name", "hero 1");
		assertTrue(t.isValidate());
		assertEquals("got name=hero+1&", t.getData());
	}

	@Test
	public void httpProcessPostsItsAttributesAsAForm() {
		HttpProcess hp = new HttpProcess("http://127.0.0.1:" + port + "/form", "POST");
		hp.setAttr("item", "a b+c");
		assertEquals("got item=a+b%2Bc&\nsaved", hp.requestUrl());
	}

	static HttpServletRequest asServletRequest(HttpExchange ex) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpCommTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getHeaderNames":
				return Collections.enumeration(ex.getRequestHeaders().keySet());
			case "getHeader":
				return ex.getRequestHeaders().getFirst((String) a[0]);
			default:
				return null;
			}
		});
	}

	static void answer(HttpExchange ex, String body) throws java.io.IOException {
		readAll(ex.getRequestBody());
		byte[] b = body.getBytes("GB18030");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
