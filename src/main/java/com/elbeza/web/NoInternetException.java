/*
 * Checked exception carrying a short message code for when data cannot be obtained from the
 * network or from storage.
 */
package com.elbeza.web;

public class NoInternetException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoInternetException(final String message) {
		super(message);
	}

}
