package com.ellelia.reporting;

/**
 * Thrown when a report cannot be written or sent.
 */
public class GRTLoggerException extends Exception {

	/**
	 * Create the exception from its cause.
	 * 
	 * @param cause
	 *            the failure that stopped the report
	 */
	public GRTLoggerException(Throwable cause) {
		super(cause);
	}
}
