/*
 * Builds the navigation links for a paged list. It takes the total row count, the current page,
 * the rows per page and the number of page numbers shown at once, then splits the pages into
 * fixed-size blocks and finds the block that holds the current page. The static helpers all rest
 * on integer division rounded up. getSplitPageLink combines them into one PageNav holding that
 * block's page numbers plus first, previous, next and last targets. A link field left at 0 marks a
 * link that does not apply, as in the first or last block.
 */
package com.renmelor.lib.util;

import com.renmelor.lib.bean.KeyWithValue;

import java.util.ArrayList;

public class PageNav {
	/**
	 * Link targets are page numbers; each stays at its default 0 unless getSplitPageLink finds the
	 * link applies.
	 */
	private int FIRST_LINK = 0;
	private int PREV_LINK = 0;
	private int NEXT_LINK = 0;
	private int LAST_LINK = 0;
	/**
	 * Page numbers of the current block in ascending order, each stored as the value of a
	 * KeyWithValue with no key set.
	 */
	private ArrayList<KeyWithValue> PAGE_LINK = new ArrayList<KeyWithValue>();
	private int totalRow = 0;

	// 1.표현되어야 할 전체 row 수(필수)
	// 2.현재 내가 위치한 페이지 번호(필수)
	// 3.하나의 페이지에서 출력될 ROW개수(필수)
	// 4.페이지에서 표시될 수 있는 최대 스크롤 수
	//
	/**
	 * getSplitPageLink<br>
	 * 
	 * @param totalRow
	 *            : 전체 row
	 * @param currentPageNum
	 *            : 현재페이지 위치
	 * @param rowPerPage
	 *            : 하나의 페이지에서 표시될 row갯수
	 * @param pageScale
	 *            : 페이지에서 표시될 스크롤 수
	 */
	public static PageNav getSplitPageLink(int totalRow, int currentPageNum, int rowPerPage, int pageScale) {
		PageNav pageNav = new PageNav();
		// The real row count is stored before the zero case below, so getTotalRow still reports 0
		// for an empty list.
		pageNav.setTotalRow(totalRow);

		// An empty list is counted as one row so there is still one page to show.
		totalRow = (totalRow == 0) ? 1 : totalRow;
		// Example: 230 rows at 10 per page give 23 pages; on page 13 with scale 10 the block runs
		// from 11 to 20.
		int totalPageCount = getTotalPageCount(totalRow, rowPerPage);
		int firstPageNo = getFirstPage(totalPageCount, currentPageNum, pageScale);

		int pageLinkCount = getRepeatCount(totalPageCount, currentPageNum, pageScale);
		// Exclusive end for the loop below; in the last block it stops after the final page, e.g.
		// 23 pages on page 21 gives 21 + 3 = 24.
		int lastPageNo = firstPageNo + pageLinkCount;// 다음페이지 시작

		int firstPageLinkNo = getPreviousPage(totalPageCount, currentPageNum, pageScale);
		int lastPageLinkNo = getNextPage(totalPageCount, currentPageNum, pageScale);

		// Outside the first block, FIRST goes to page 1 and PREV to the last page of the previous
		// block, e.g. 10 when on page 13.
		if (isFirstPageSet(totalPageCount, currentPageNum, pageScale) == false) {
			pageNav.setFIRST_LINK(1);
			pageNav.setPREV_LINK(firstPageLinkNo);
		}
		// Outside the last block, NEXT goes to the first page of the next block (21 for page 13)
		// and LAST to the final page.
		if (isLastPageSet(totalPageCount, currentPageNum, pageScale) == false) {
			pageNav.setNEXT_LINK(lastPageLinkNo);
			pageNav.setLAST_LINK(totalPageCount);
		}

		for (int i = firstPageNo; i < lastPageNo; i++) {
			KeyWithValue kwv = new KeyWithValue();
			kwv.setValue(i + "");
			pageNav.getPAGE_LINK().add(kwv);
		}

		return pageNav;
	}

	/**
	 * Rounds up: 230 rows at 10 per page give 23 pages, 231 give 24. A rowPerPage of 0 throws
	 * ArithmeticException.
	 */
	public static int getTotalPageCount(int totalRow, int rowPerPage) {
		int reminder = totalRow % rowPerPage; // 나누고 남은 나머지값
		int quotien = totalRow / rowPerPage;

		if (reminder > 0)
			quotien++;

		return quotien;
	}

	public static int getPageRemainder(int totalPageCount, int pageScale) {
		return totalPageCount % pageScale;
	}

	public static int getPageQuotient(int totalPageCount, int pageScale) {
		return totalPageCount / pageScale;
	}

	/**
	 * An exact multiple belongs to the block it ends, so page 20 at scale 10 gives 11, not 21.
	 */
	public static int getFirstPage(int totalPageCount, int currentPageNum, int pageScale) {
		int reminder = currentPageNum % pageScale; // 나누고 남은 나머지값
		int quotien = currentPageNum / pageScale;

		return (reminder > 0) ? (quotien * pageScale + 1) : ((quotien - 1) * pageScale + 1);
	}

	/**
	 * Full scale except in the last block, where only the leftover pages are counted, or the full
	 * scale again when the total divides evenly.
	 */
	public static int getRepeatCount(int totalPageCount, int currentPageNum, int pageScale) {
		int posCount = 0;
		if (isLastPageSet(totalPageCount, currentPageNum, pageScale) == true) {
			if (getPageRemainder(totalPageCount, pageScale) == 0) {
				posCount = pageScale;
			} else {
				posCount = getPageRemainder(totalPageCount, pageScale);
			}
		} else {
			posCount = pageScale;
		}

		return posCount;
	}

	/**
	 * Returns -1 in the first block; getSplitPageLink only uses the value after isFirstPageSet is
	 * false.
	 */
	public static int getPreviousPage(int totalPageCount, int currentPageNum, int pageScale) {
		int previousPageCount = -1;

		if (getCurrentPageSet(currentPageNum, pageScale) > 1) {
			int firstPageNUm = getFirstPage(totalPageCount, currentPageNum, pageScale);
			previousPageCount = firstPageNUm - 1;
		}

		return previousPageCount;
	}

	/**
	 * Returns -1 in the last block; getSplitPageLink only uses the value after isLastPageSet is
	 * false.
	 */
	public static int getNextPage(int totalPageCount, int currentPageNum, int pageScale) {
		int nextPageCount = -1;

		if (isLastPageSet(totalPageCount, currentPageNum, pageScale) == false) {
			int firstPageNUm = getFirstPage(totalPageCount, currentPageNum, pageScale);
			nextPageCount = firstPageNUm + pageScale;
		}

		return nextPageCount;
	}

	/**
	 * 1-based block index rounded up: pages 13 and 20 at scale 10 are both in block 2.
	 */
	public static int getCurrentPageSet(int currentPageNum, int pageScale) { // 현재
																				// 위치한
																				// 페이지
																				// 영역
		int reminder = currentPageNum % pageScale; // 나누고 남은 나머지값
		int quotien = currentPageNum / pageScale;

		return (reminder > 0) ? (quotien + 1) : (quotien);
	}

	/**
	 * Rounded up: 23 pages at scale 10 give 3 blocks.
	 */
	public static int getTotalPageSetCount(int totalPageCount, int pageScale) { // 전체페이지영역의
																				// 갯수
		int reminder = totalPageCount % pageScale; // 나누고 남은 나머지값
		int quotien = totalPageCount / pageScale;
		return (reminder > 0) ? (quotien + 1) : (quotien);
	}

	public static boolean isFirstPageSet(int totalPageCount, int currentPageNum, int pageScale) { // 첫번째
																							// 페이지
																							// 영역인지
																							// 아닌지
																							// 확인
		boolean isFirstPageSet = false;

		if (getFirstPage(totalPageCount, currentPageNum, pageScale) == 1)
			isFirstPageSet = true;

		return isFirstPageSet;
	}

	/**
	 * A list with a single block is both the first and the last block, so it gets none of the four
	 * links.
	 */
	public static boolean isLastPageSet(int totalPageCount, int currentPageNum, int pageScale) { // 마지막
																							// 페이지
																							// 영역인지
																							// 아닌지
																							// 확인
		boolean isLastPageSet = false;
		int curPageSet = getCurrentPageSet(currentPageNum, pageScale);
		int lastPageSet = getTotalPageSetCount(totalPageCount, pageScale);

		if (curPageSet == lastPageSet) {
			isLastPageSet = true;
		}
		return isLastPageSet;
	}

	public int getFIRST_LINK() {
		return FIRST_LINK;
	}

	public int getLAST_LINK() {
		return LAST_LINK;
	}

	public int getNEXT_LINK() {
		return NEXT_LINK;
	}

	/**
	 * Returns the live list, which getSplitPageLink appends to directly.
	 */
	public ArrayList<KeyWithValue> getPAGE_LINK() {
		return PAGE_LINK;
	}

	public int getPREV_LINK() {
		return PREV_LINK;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public void setFIRST_LINK(int fIRST_LINK) {
		FIRST_LINK = fIRST_LINK;
	}

	public void setPREV_LINK(int pREV_LINK) {
		PREV_LINK = pREV_LINK;
	}

	public void setNEXT_LINK(int nEXT_LINK) {
		NEXT_LINK = nEXT_LINK;
	}

	public void setLAST_LINK(int lAST_LINK) {
		LAST_LINK = lAST_LINK;
	}

	public void setPAGE_LINK(ArrayList<KeyWithValue> pAGE_LINK) {
		PAGE_LINK = pAGE_LINK;
	}

}
