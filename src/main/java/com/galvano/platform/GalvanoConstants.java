package com.galvano.platform;

public class GalvanoConstants {
	
	public static final int OS_TYPED_API = 1;

	// Default Common Pref String
	public static final String GALVANO_COMMON_PREF_KEY = "com.galvano.platform.pref";



}
