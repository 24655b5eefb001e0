package com.selrirel.app.rest;

/**
 * The severity of the return message.
 */
public enum SeverityEnum {
	SUCCESS, WARNING, USER_ERROR, EXCEPTION;

	/**
	 * USER_ERROR and EXCEPTION count as errors. WARNING does not.
	 */
	public boolean isErrorResponse() {
		return this == USER_ERROR || this == EXCEPTION;
	}
}
