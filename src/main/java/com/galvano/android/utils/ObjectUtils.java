package com.galvano.android.utils;

import java.util.List;
import java.util.Map;

/**
 * 오브젝트 관련 유틸리티 모음
 * <ul>
 * <li>{@link ObjectUtils#isEmpty(Object)}</li>
 * <li>{@link ObjectUtils#isEquals(Object, Object)}</li>
 * </ul>
 */
public class ObjectUtils {
	/**
	 * 객체가 비어있는 여부를 확인 합니다. <br>
	 * null 이거나 "null" 이거나 "" 이거나 빈 컬렉션 일때 true <br>
	 * 대상이 문자열이나 컬렉션이 아닐경우 무조건 false 반환 <br>
	 * null 인 대상의 형태를 알수 없을때 대체로 쓰일 수 있음. ( 예. RSS/ JSON 등에서의 값 ) <br>
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(Object s) {
		if (s == null) {
			return true;
		} else {
			if (s instanceof String) {
				if (((String) s).equals("null")) {
					return true;
				} else if (((String) s).trim().length() == 0) {
					return true;
				} else {
					return false;
				}
			} else if (s instanceof Map) {
				return ((Map) s).isEmpty();
			} else if (s instanceof List) {
				return ((List) s).isEmpty();
			} else if (s instanceof Object[]) {
				return ((Object[]) s).length == 0;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * 두 오브젝트의 값이 같은지 여부를 확인 합니다 <br>
	 * null 비교같이 개별객체의 equals 이전단계에서 확인 <br>
	 */
	public static boolean isEquals(Object obj1, Object obj2) {
		if (obj1 == null && obj2 == null) {
			return true;
		} else if (obj1 == null) {
			return false;
		} else if (obj2 == null) {
			return false;
		} else {
			return obj1.equals(obj2);
		}
	}
}
