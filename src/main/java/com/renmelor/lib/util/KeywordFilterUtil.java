/*
 * Deletes each character named in the pipe-separated list from a search keyword, using
 * StringUtils.replaceChars once per listed character, then trims the ends.
 */
package com.renmelor.lib.util;

import org.apache.commons.lang.StringUtils;

/**
 * 검색어에서 특수문자를 제거한다.
 */
public class KeywordFilterUtil
{
	/**
	 * Each entry is a single character separated by "|", so "|" itself is only a separator and is
	 * never removed.
	 */
	private static final String van_search_keywordlist = ">|<|#|$|@|!|%|^|&|*|(|)|+|-|'|\"|=|,";

	public static String setFilterSearchKeyword(String keyword)
	{
		String[] van_string_list = null;
		if (KeywordFilterUtil.van_search_keywordlist != null)
		{
			van_string_list = StringUtils.split(KeywordFilterUtil.van_search_keywordlist, "|");
			for (int i = 0; i < van_string_list.length; i++)
			{
				// replaceChars with an empty replacement deletes every occurrence, so "a#b(c)"
				// becomes "abc" after the passes for "#", "(" and ")".
				keyword = StringUtils.replaceChars(keyword, van_string_list[i], "");
			}
		}

		// keyword must be non-null, because trim is called on the result. Whitespace inside the
		// keyword is kept, and only the ends are trimmed.
		return keyword.trim();
	}

	public static void main(String[] args)
	{
		String keyword = "김철수>," + "<" + "," + "#" + "," + "$" + "," + "ㄴㅇㄹㄴㄴ" + "@" + "," + "ㄴㄻㅇ!" + "," + "ㄴㄴㅁㄹㄻㄴㄻ" + "%" + "ㄴㄻㄴㄹ" + ","
				+ "^" + "," + "ㄴㅇㄻㄴㄻㅇ" + "&" + "," + "*" + "," + "ㄴㄹㅇㅁㄹㄴㄴㅁㅁㄹ" + "(" + "," + ")" + "," + "+" + "," + "-" + "," + "'" + "," + "\"" + ","
				+ "=우어어어";
		System.out.println("필터링 전 원문 : " + keyword);

		// 특수문자를 제거
		keyword = setFilterSearchKeyword(keyword);
		System.out.println("필터링 후 : " + keyword);

	}
}
