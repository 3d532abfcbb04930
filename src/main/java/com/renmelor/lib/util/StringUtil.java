/*
 * Collects static string helpers, all but getRemoveHTML being one-line forwards to commons-lang
 * StringUtils and StringEscapeUtils, so they keep that library's null-tolerant handling.
 */
package com.renmelor.lib.util;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @brief StringUtil class. 문자열에 대한 reference를 선언해놓은 클래스
 */
public class StringUtil {
	public static String substringBetween(String str, String open, String close) {
		return StringUtils.substringBetween(str, open, close);
	}
	public static String [] split(String str, String separatorChars){
		return StringUtils.split(str, separatorChars);
	}
	/**
	 * Returns at most max pieces, and the last piece keeps the rest of the string unsplit.
	 */
	public static String [] split(String str, String seperatorChars, int max){
		return StringUtils.split(str, seperatorChars,max);
	}
	public static String [] split(String str, char separatorChar){
		return StringUtils.split(str, separatorChar);
	}
	
	public static String getRight(String str, int len) {
		return StringUtils.right(str, len);
	}
	public static String LowerCase(String str) {
		return StringUtils.lowerCase(str);
	}
	/**
	 * commons-lang treats a negative pos as 0 and returns what is left when len runs past the end.
	 */
	public static String getMid(String str, int pos, int len) {
		return StringUtils.mid(str, pos, len);
	}
	public static String getLeft(String str, int len) {
		return StringUtils.left(str,len);
	}
	public static String getRepeat(String str, int count) {
		return StringUtils.repeat(str,count);
	}
	public static boolean getEquals(String str1, String str2) {
		return StringUtils.equals(str1, str2);
	}
	public static boolean getEqualsIgnoreCase(String str1, String str2) {
		return StringUtils.equalsIgnoreCase(str1, str2);
	}
	/**
	 * Removes every character Character.isWhitespace accepts, not only spaces.
	 */
	public static String setDeleteWriteSpace(String src_string) {
		return StringUtils.deleteWhitespace(src_string);
	}
	public static int getMatchedCount(String src_string, String searchStr) {
		return StringUtils.countMatches(src_string, searchStr);
	}
	public static boolean getContains(String src_source, String searchStr) {
		return StringUtils.contains(src_source, searchStr);
	}
	/**
	 * abbreviate ends a cut string with "..." and keeps it within maxwidth characters; a maxwidth
	 * below 4 throws IllegalArgumentException.
	 */
	public static String getShorting(String src_string,int maxwidth) {
		return StringUtils.abbreviate(src_string, maxwidth);
	}
	/**
	 * Turns characters such as <, >, & and " into HTML entities; getUnEscapeToHTML reverses this.
	 */
	public static String getEscapeToHTML(String src_string) {
		return StringEscapeUtils.escapeHtml(src_string);
	}
	public static String getUnEscapeToHTML(String src_string) {
		return StringEscapeUtils.unescapeHtml(src_string);
	}
	/**
	 * Turns exact <P> and <p> into spaces first so text from neighbouring paragraphs does not run
	 * together, then deletes HTML comments and tags. A '>' inside a quoted attribute value does
	 * not end the tag. A null argument throws NullPointerException.
	 */
	public static String getRemoveHTML(String src_string) {
		src_string=src_string.replace("<P>", " ");
		src_string=src_string.replace("<p>", " ");
		return src_string.replaceAll("(?:<!--.*?-->)|(?:<(?:[^>'\"]++|\"[^\"]*+\"|'[^']*+')*+>)", "");
	}
	public static String getEmpty() {
		return StringUtils.EMPTY;
	}
	/**
	 * Same call as getShorting, so the same width rule holds.
	 */
	public static String cutStr(String str , int length){
		return StringUtils.abbreviate(str, length);
	}

}
