package com.renmelor.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextUtilTest {

	@Test
	public void keywordFilterDropsEveryListedCharacter() {
		assertEquals("용사의 검 3", KeywordFilterUtil.setFilterSearchKeyword(" <용사>의 '검' #3*=! "));
	}

	@Test
	public void stringUtilHandsOnToCommonsLang() {
		assertEquals("b", StringUtil.substringBetween("a[b]c", "[", "]"));
		assertEquals(3, StringUtil.split("a,b,,c", ",").length);
		assertEquals("cd", StringUtil.getRight("abcd", 2));
		assertEquals("ab...", StringUtil.getShorting("abcdefgh", 5));
		assertEquals(2, StringUtil.getMatchedCount("abcab", "ab"));
		assertTrue(StringUtil.getEqualsIgnoreCase("DT", "dt"));
		assertFalse(StringUtil.getEquals(null, ""));
		assertEquals("&lt;b&gt;", StringUtil.getEscapeToHTML("<b>"));
		assertEquals("<b>", StringUtil.getUnEscapeToHTML("&lt;b&gt;"));
	}

	@Test(timeout = 5000)
	public void removeHtmlKeepsTheTextAndSpacesParagraphs() {
		assertEquals("공지 내용  끝", StringUtil.getRemoveHTML("<b class=\"t\">공지</b> 내용<!-- x --> <p>끝"));
		// a comment that never closes is text, and is read in no time
		String unclosed = "<!--" + "-".repeat(3000);
		assertEquals(unclosed, StringUtil.getRemoveHTML(unclosed));
	}

	@Test
	public void castUtilConvertsAndFallsBack() {
		assertEquals(42, CastUtil.toInt(" 42 "));
		assertEquals(3, CastUtil.toInt(3.9d));
		assertEquals(7, CastUtil.toInt((Object) Double.valueOf(7.2)));
		assertEquals(7, CastUtil.toInt((Object) Integer.valueOf(7)));
		assertEquals(2.5d, CastUtil.toDbl(" 2.5"), 0d);
		assertEquals("9", CastUtil.toStr(9L));
		assertEquals(12, CastUtil.intValue(" 12 ", 5));
		assertEquals(5, CastUtil.intValue("12a", 5));
		assertEquals(5, CastUtil.intValue(null, 5));
	}

	@Test(expected = NumberFormatException.class)
	public void castUtilToIntRefusesText() {
		CastUtil.toInt("abc");
	}
}
