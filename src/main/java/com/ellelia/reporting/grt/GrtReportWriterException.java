package com.ellelia.reporting.grt;

/**
 * Thrown when a report cannot be written.
 */
public class GrtReportWriterException extends Exception {

	/**
	 * Create the exception with a message.
	 * 
	 * @param sMessage
	 *            what went wrong
	 */
	public GrtReportWriterException(String sMessage) {
		super(sMessage);
	}
}
