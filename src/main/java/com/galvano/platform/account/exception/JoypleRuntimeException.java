package com.galvano.platform.account.exception;

import com.galvano.platform.account.exception.type.JoypleExceptionType;

public class JoypleRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JoypleRuntimeException(String message) {
		super(message);
	}

	public JoypleRuntimeException(JoypleExceptionType type) {
		super(type.getErrorMessage());
	}
}
