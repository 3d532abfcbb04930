package com.renmelor.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

public class HttpFileReadUtilTest {
	private static final String NOTICE = "<notice>\n   <title>점검 안내</title>\n</notice>\n";
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notice.xml", ex -> {
			byte[] b = NOTICE.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.createContext("/notice-euckr.xml", ex -> {
			byte[] b = NOTICE.getBytes("EUC-KR");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void readsAUrlToAStringTrimmedOrAsItIs() throws Exception {
		assertEquals("<notice><title>점검 안내</title></notice>", HttpFileReadUtil.getFileToString(base + "/notice.xml", true));
		assertEquals("<notice>   <title>점검 안내</title></notice>", HttpFileReadUtil.getFileToString(base + "/notice.xml", false));
	}

	@Test
	public void readsAUrlToAnInputSourceInItsCharset() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(HttpFileReadUtil.getFileToInputSource(base + "/notice-euckr.xml", "EUC-KR"));
		assertEquals("점검 안내", doc.getElementsByTagName("title").item(0).getTextContent());
	}

	@Test
	public void aMissingPageThrows() {
		try {
			HttpFileReadUtil.getFileToString(base + "/nothing");
			fail();
		} catch (Exception expected) {
		}
	}
}
