package com.renmelor.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class CookieUtilTest {
	private final List<Cookie> sent = new ArrayList<Cookie>();

	private HttpServletResponse response() {
		return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if (m.getName().equals("addCookie")) {
				sent.add((Cookie) a[0]);
			}
			return null;
		});
	}

	private static HttpServletRequest request(List<Cookie> cookies) {
		return (HttpServletRequest) Proxy.newProxyInstance(CookieUtilTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getCookies") ? cookies.toArray(new Cookie[0]) : null);
	}

	@Test
	public void aCookieSetInBase64ReadsBack() throws Exception {
		CookieUtil.setCookie(null, response(), "nick", "용사 #1", "example.com", 3600, null);
		Cookie c = sent.get(0);
		assertEquals("/", c.getPath());
		assertEquals(3600, c.getMaxAge());
		assertEquals("용사 #1", CookieUtil.getCookieValue(request(sent), "nick", ""));
		assertNull(CookieUtil.getCookieValue(request(sent), "other", null));
	}

	@Test
	public void aCookieSetWithAKeyIsHiddenAndReadsBackOnlyWithIt() throws Exception {
		CookieUtil.setCookie(null, response(), "uid", "user=1004;level=3", "example.com", -1, "s3cret");
		String stored = CookieUtil.getPureCookieValue(request(sent), "uid");
		assertNotEquals("user=1004;level=3", stored);
		assertEquals(stored, new Cookie("uid", stored).getValue());
		assertEquals("user=1004;level=3", CookieUtil.getCookieValue(request(sent), "uid", "s3cret"));
		assertNotEquals("user=1004;level=3", CookieUtil.getCookieValue(request(sent), "uid", "other"));
	}

	@Test(expected = Exception.class)
	public void aCookieThatIsNotBase64Throws() throws Exception {
		CookieUtil.getCookieValue(request(Arrays.asList(new Cookie("nick", "!!"))), "nick", null);
	}

	@Test
	public void deleteClearsAllButTheSafePrefixAndNames() throws Exception {
		List<Cookie> cookies = Arrays.asList(new Cookie("dt_keep", "1"), new Cookie("session", "2"), new Cookie("lang", "ko"), new Cookie("ad", "3"));
		ArrayList<String> safe = new ArrayList<String>(Arrays.asList("lang"));
		CookieUtil.setDeleteCookie(request(cookies), response(), "example.com", "dt_", safe);
		assertEquals(2, sent.size());
		assertEquals("session", sent.get(0).getName());
		assertEquals("ad", sent.get(1).getName());
		assertEquals(0, sent.get(0).getMaxAge());
		assertEquals("", sent.get(1).getValue());
		assertEquals(0, safe.size());
	}
}
