package com.ellelia.reporting.grt;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The library's trace and settings. Each setting is a system property read at each call, so it
 * can be changed while the library runs:
 * <UL>
 * <li>grs.debug=true prints the trace on standard error
 * <li>grs.dc.enabled=false switches the report server (the Data Center) off
 * <li>grs.output.file.prefix writes reports into new files starting with this path
 * </UL>
 */
public class GrtLogger {

	private static final String _DEBUG = "grs.debug";
	private static final String _DC_ENABLED = "grs.dc.enabled";
	private static final String _OUTPUT_FILE_PREFIX = "grs.output.file.prefix";

	private GrtLogger() {
	}

	/**
	 * Print a trace line when -Dgrs.debug=true.
	 * 
	 * @param sMessage
	 *            the line
	 */
	public static void logMsg(String sMessage) {
		if (Boolean.getBoolean(_DEBUG)) {
			System.err.println(sMessage);
		}
	}

	/**
	 * Print a trace line and the stack trace of a throwable when -Dgrs.debug=true.
	 * 
	 * @param sMessage
	 *            the line
	 * @param thr
	 *            the throwable
	 */
	public static void logThrowable(String sMessage, Throwable thr) {
		if (Boolean.getBoolean(_DEBUG)) {
			System.err.println(sMessage);
			thr.printStackTrace(System.err);
		}
	}

	/**
	 * Get the host name of this machine.
	 * 
	 * @return the host name, or null when it cannot be found
	 */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			logThrowable("GrtLogger::getLocalHostName()", uhe);
			return null;
		}
	}

	/**
	 * Tell whether reports go to the report server (the Data Center).
	 * 
	 * @return false when -Dgrs.dc.enabled=false, true otherwise
	 */
	public static boolean isDCEnabled() {
		return !"false".equalsIgnoreCase(System.getProperty(_DC_ENABLED));
	}

	/**
	 * Get the path prefix of the files that reports are written to.
	 * 
	 * @return -Dgrs.output.file.prefix, or null when it is not set
	 */
	public static String getOutputFileNamePrefix() {
		return System.getProperty(_OUTPUT_FILE_PREFIX);
	}

	/**
	 * Create a new, uniquely named file sPrefix...sSuffix in the directory, making the directory
	 * when it is missing.
	 * 
	 * @param sParentDir
	 *            the directory
	 * @param sPrefix
	 *            the start of the file name
	 * @param sSuffix
	 *            the end of the file name, ".xml" for example
	 * @return the new, empty file
	 * @throws IOException
	 *             when the directory or the file cannot be made
	 */
	public static File createLogFile(String sParentDir, String sPrefix, String sSuffix) throws IOException {
		File dir = new File(sParentDir);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create directory " + dir);
		}
		File file = null;
		int i = 0;
		do {
			file = new File(dir, sPrefix + System.currentTimeMillis() + "_" + (i++) + sSuffix);
		} while (!file.createNewFile());
		logMsg("GrtLogger::createLogFile(" + sParentDir + "," + sPrefix + "," + sSuffix + ") return " + file);
		return file;
	}
}
