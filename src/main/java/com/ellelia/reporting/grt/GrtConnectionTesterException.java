package com.ellelia.reporting.grt;

/**
 * Thrown when the connection to the GRT receiver cannot be tested.
 */
public class GrtConnectionTesterException extends Exception {

	/**
	 * Create the exception with a message.
	 * 
	 * @param sMessage
	 *            what went wrong
	 */
	public GrtConnectionTesterException(String sMessage) {
		super(sMessage);
	}

	/**
	 * Create the exception from its cause.
	 * 
	 * @param cause
	 *            the failure that stopped the test
	 */
	public GrtConnectionTesterException(Throwable cause) {
		super(cause);
	}
}
