package com.quanorix.ems2.nativeapi.ecp;

/**
 * Error part of an ECP reply. Code 0 means no error.
 */
public class ECPErrorResponse {

	public static final ECPErrorResponse NO_ERROR = new ECPErrorResponse(0L, "", "");

	private final long errorCode;
	private final String errorName;
	private final String errorMessage;

	public ECPErrorResponse(long errorCode, String errorName, String errorMessage) {
		this.errorCode = errorCode;
		this.errorName = errorName;
		this.errorMessage = errorMessage;
	}

	public boolean isError() {
		return errorCode != 0L;
	}

	public long getErrorCode() {
		return errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
