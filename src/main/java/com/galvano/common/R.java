package com.galvano.common;

public final class R {
	
	
	public static final class drawable {
		public static final int ic_launcher=0x7f020070;
	}
	public static final class string {
		public static final int app_name=0x7f07002c;
	}
	
	public static final class style{
		public static final int AppBaseTheme=0x7f060005;
		public static final int AppTheme=0x7f060006;
	}
}
