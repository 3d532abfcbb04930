package com.galvano.platform;

public enum GalvanoExceptionType {
	BAD_REQUEST(-1),
	UNKNOWN_GCODE(-10);
	
	private int errorCode;
	
	GalvanoExceptionType(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
}
