package com.galvano.platform;

import android.content.Context;

/**
 * 앱 패키지의 리소스를 이름으로 찾는다 (계정 화면은 앱의 리소스를 쓴다). Galvano 의 애플리케이션 Context 에 대해 찾으므로
 * 프래그먼트 생성자에서도 쓸 수 있다.
 */
public final class JR {

	private static int get(String type, String name) {
		Context context = Galvano.getStaticContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int layout(String name) {
		return get("layout", name);
	}

	public static int id(String name) {
		return get("id", name);
	}

	public static int string(String name) {
		return get("string", name);
	}

	public static int anim(String name) {
		return get("anim", name);
	}

	public static int drawable(String name) {
		return get("drawable", name);
	}

	public static int dimen(String name) {
		return get("dimen", name);
	}

	/** setTextColor 에 쓰는 색 값 */
	@SuppressWarnings("deprecation")
	public static int color(String name) {
		return Galvano.getStaticContext().getResources().getColor(get("color", name));
	}
}
