package com.galvano.platform.account.internal;

import java.util.List;
import java.util.Map;

public class ObjectUtils {

	/**
	 * Treats null, the string "null", blank strings and empty maps, lists and arrays as empty.
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(Object s) {
		// Matching "null" is case-sensitive. Sets, other collections and primitive arrays are
		// never treated as empty.
		return s == null ? true : s instanceof String && ((String) s).equals("null") ? true : s instanceof String && ((String) s).trim().length() == 0 ? true : s instanceof Map ? ((Map) s).isEmpty() : s instanceof List ? ((List) s).isEmpty() : s instanceof Object[] ? (((Object[]) s).length == 0) : false;
	}
	
	public static boolean isEquals(Object obj1, Object obj2){
		// Two nulls count as equal. Otherwise the result comes from obj1.equals.
		return (obj1 == null && obj2 == null) ? true : (obj1 == null) ? false : (obj2 == null) ? false : obj1.equals(obj2) ? true : false;
	}
}
