package com.galvano.platform.account.exception;

import com.galvano.platform.account.exception.type.JoypleExceptionType;
import com.galvano.platform.account.model.common.JoypleAPIError;

/**
 * 계정 요청의 실패. 서버 에러든 클라이언트 에러든 getAPIError() 에 코드와 메시지를 담는다.
 */
public class JoypleException extends Exception {
	private static final long serialVersionUID = 1L;

	private final JoypleAPIError apiError;

	public JoypleException(int errorCode, String errorType) {
		super(errorType);
		apiError = new JoypleAPIError(errorCode, errorType);
	}

	public JoypleException(JoypleExceptionType type) {
		this(type.getErrorCode(), type.getErrorMessage());
	}

	public static JoypleException getJoypleExceptionTemplate(JoypleExceptionType type) {
		return new JoypleException(type);
	}

	public JoypleAPIError getAPIError() {
		return apiError;
	}

	public int getErrorCode() {
		return apiError.getErrorCode();
	}
}
