package com.renmelor.lib.util;

import static org.junit.Assert.assertEquals;

import com.renmelor.lib.bean.KeyWithValue;

import org.junit.Test;

public class PageNavTest {

	private static String links(PageNav nav) {
		StringBuilder sb = new StringBuilder();
		for (KeyWithValue kwv : nav.getPAGE_LINK()) {
			sb.append(kwv.getValue()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void aMiddlePageSetLinksBothWays() {
		PageNav nav = PageNav.getSplitPageLink(250, 12, 10, 5);
		assertEquals("11 12 13 14 15", links(nav));
		assertEquals(1, nav.getFIRST_LINK());
		assertEquals(10, nav.getPREV_LINK());
		assertEquals(16, nav.getNEXT_LINK());
		assertEquals(25, nav.getLAST_LINK());
		assertEquals(250, nav.getTotalRow());
	}

	@Test
	public void theFirstAndTheLastPartialSetHaveNoLinkBeyond() {
		PageNav first = PageNav.getSplitPageLink(230, 3, 10, 5);
		assertEquals("1 2 3 4 5", links(first));
		assertEquals(0, first.getFIRST_LINK());
		assertEquals(0, first.getPREV_LINK());

		PageNav last = PageNav.getSplitPageLink(230, 22, 10, 5);
		assertEquals("21 22 23", links(last));
		assertEquals(0, last.getNEXT_LINK());
		assertEquals(0, last.getLAST_LINK());
	}

	@Test
	public void noRowsStillGiveOnePage() {
		assertEquals("1", links(PageNav.getSplitPageLink(0, 1, 10, 5)));
	}
}
