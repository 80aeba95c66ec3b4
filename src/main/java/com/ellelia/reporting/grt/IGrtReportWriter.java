package com.ellelia.reporting.grt;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a logger's report onto a stream.
 */
public interface IGrtReportWriter {

	/**
	 * Write the report of the logger onto the stream.
	 * 
	 * @param logger
	 *            the logger whose report is written
	 * @param outputStream
	 *            the stream to write on
	 * @throws GrtReportWriterException
	 *             when the report cannot be made
	 * @throws IOException
	 *             when the stream fails
	 */
	void writeGrtReport(GrtDOMLogger logger, OutputStream outputStream)
			throws GrtReportWriterException, IOException;
}
