/*
 * Gathers test results through IteratedLogger and delivers them as a report through a
 * GrtXmlWriter, optionally gzip-compressed, to a server or through the writer alone. The server
 * probe in testConnection uses GrtConnectionTester. _lastSendingResult records the outcome of the
 * latest probe or send as one of the codes assigned in testConnection, sendReport and
 * sendReportToServer. Probing stays off until setGrtServerLocation stores a host and validated
 * port and enables it. When send receives a group whose getGroup() is null, it ends the log, sends
 * the report and clears closed groups, in that order.
 */
package com.ellelia.reporting.grt;

import com.ellelia.reporting.GRTLoggerException;
import com.ellelia.reporting.IGRTStandardReportLogger;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.iterated.IteratedLogger;

import java.io.IOException;
import java.io.PrintStream;
import java.util.zip.GZIPOutputStream;

public class GrtDOMLogger extends IteratedLogger implements GrtLoggerConsts, IGRTStandardReportLogger, IGrtDOMLogger {

	/**
	 * The default host and port remain in use when an output file prefix causes a send without
	 * setGrtServerLocation having been called.
	 */
	private String _sGrtServerHost = "localhost";
	private int _grtServerPort = 32323;
	private boolean _bSendToServer = false;
	/**
	 * Is -1 until the first probe or send sets it.
	 */
	private int _lastSendingResult = -1;
	private static final String _ENABLE_COMPRESSION = "grs.enable.compression";
	/**
	 * Set once by the static block below. Each instance built without a compression argument
	 * copies it at construction.
	 */
	private static boolean _bDefaultCompressionFlag = false;
	private boolean _bCompressionEnabled = _bDefaultCompressionFlag;
	private static final String _LOGGER_MAJOR_VERSION = "1";
	private static final String _LOGGER_MINOR_VERSION = "0";
	/**
	 * With compression on, getLoggerVersion reports "1.1" instead of "1.0".
	 */
	private static final String _LOGGER_MINOR_VERSION_COMPRESSION_ENABLED = "1";

	static {
		// The property grs.enable.compression must equal TRUE, in any case. Any other value, or no
		// value, leaves compression off.
		if((System.getProperty(_ENABLE_COMPRESSION)!=null) && (System.getProperty(_ENABLE_COMPRESSION).equalsIgnoreCase("TRUE"))) {
			_bDefaultCompressionFlag = true;
		}
		GrtLogger.logMsg("GrtDOMLogger:: _bDefaultCompressionFlag == " + _bDefaultCompressionFlag);
	}

	public GrtDOMLogger(String sTool, String sToolVersion) {
		this(sTool, sToolVersion, GrtLogger.getLocalHostName(), System.getProperty("user.name"));
		GrtLogger.logMsg("GrtDOMLogger::GrtDOMLogger sTool=" + sTool + " sToolVersion=" + sToolVersion);
	}

	public GrtDOMLogger(String sTool, String sToolVersion, String sMachine) {
		this(sTool, sToolVersion, sMachine, System.getProperty("user.name"));
		GrtLogger.logMsg("GrtDOMLogger::GrtDOMLogger sTool=" + sTool + " sToolVersion=" + sToolVersion + " sMachine=" + sMachine);
	}

	public GrtDOMLogger(String sTool, String sToolVersion, String sMachine, String sUser) {
		super(sTool, sToolVersion, sMachine, sUser);
		GrtLogger.logMsg("GrtDOMLogger::GrtDOMLogger sTool=" + sTool + " sToolVersion=" + sToolVersion + " sMachine=" + sMachine + " sUser=" + sUser);
	}

	public GrtDOMLogger(String sTool, String sToolVersion, String sMachine, String sUser, String sProjectName) {
		super(sTool, sToolVersion, sMachine, sUser, sProjectName);
		GrtLogger.logMsg("GrtDOMLogger::GrtDOMLogger sTool=" + sTool + " sToolVersion=" + sToolVersion + " sMachine=" + sMachine + " sUser=" + sUser+ " sProjectName=" + sProjectName);
	}

	/**
	 * The only constructor that overrides the default compression flag.
	 */
	public GrtDOMLogger(String sTool, String sToolVersion, String sMachine, String sUser, String sProjectName, boolean compressionEnabled) {
		super(sTool, sToolVersion, sMachine, sUser, sProjectName);
		_bCompressionEnabled = compressionEnabled;
		GrtLogger.logMsg("GrtDOMLogger::GrtDOMLogger sTool=" + sTool + " sToolVersion=" + sToolVersion + " sMachine=" + sMachine + " sUser=" + sUser+ " sProjectName=" + sProjectName+" compressionEnabled="+compressionEnabled);
	}

	/**
	 * Sets 1 when no server location was given and 4 on a tester exception. On a completed
	 * exchange it sets 5 when the server is not running, 6 when it refuses the log, and otherwise
	 * 0. A false result from the tester leaves the previous code unchanged. The exception is
	 * rethrown only when throwsException is set.
	 */
	public boolean testConnection(boolean throwsException) throws GrtConnectionTesterException {
		GrtLogger.logMsg("GrtDOMLogger::testConnection throwsException=" + throwsException);
		boolean bConnectionOk = false;
		if (_bSendToServer) {
			try {
				IGrtConnectionTester tester = new GrtConnectionTester();
				if(tester == null){
					GrtLogger.logMsg("GrtDOMLogger::testConnection(" + throwsException + ") ERROR: Cannot create IGrtConnectionTester");
				}else{
					if (tester.testConnection(_sGrtServerHost, _grtServerPort, this, throwsException)) {
						if (!tester.isServerRunning().booleanValue()) {
							_lastSendingResult = 5;
						} else if (!tester.willServerAcceptMyLog().booleanValue()) {
							_lastSendingResult = 6;
						} else {
							bConnectionOk = true;
							_lastSendingResult = 0;
						}
					}
				}
			} catch (GrtConnectionTesterException gcte) {
				GrtLogger.logThrowable("GrtDOMLogger::testConnection", gcte);
				bConnectionOk = false;
				_lastSendingResult = 4;
				if (throwsException) {
					throw gcte;
				}
			}
		} else {
			_lastSendingResult = 1;
			bConnectionOk = false;
		}
		GrtLogger.logMsg("GrtDOMLogger::testConnection(" + throwsException + ") return " + bConnectionOk);
		return bConnectionOk;
	}

	/**
	 * Never throws. A tester exception is logged and reported as false.
	 */
	public boolean testConnection() {
		boolean result = false;
		try {
			result = testConnection(false);
		} catch (GrtConnectionTesterException ex) {
			GrtLogger.logThrowable("GrtDOMLogger::testConnection()", ex);
			result = false;
		}
		GrtLogger.logMsg("GrtDOMLogger::testConnection() return " + result);
		return result;
	}

	public void end() {
		GrtLogger.logMsg("GrtDOMLogger::end");
	    super.end();
	}

	/**
	 * Delegates with a new GrtXmlWriter for the full report.
	 */
	public int sendReport(boolean bReceiveServerResponse)
			throws GRTLoggerException {

		IGrtReportWriter writer = new GrtXmlWriter();
		return sendReport(bReceiveServerResponse, writer);
	}

	/**
	 * When bReceiveServerResponse is true, nothing is sent and the previous code is returned. With
	 * no server location and no output file prefix, it only logs. Writer failures set 4 and are
	 * rethrown wrapped.
	 */
	public int sendReport(boolean bReceiveServerResponse, IGrtReportWriter writer)
			throws GRTLoggerException {
		GrtLogger.logMsg("GrtDOMLogger::sendReport bReceiveServerResponse=" + bReceiveServerResponse);
		if (!bReceiveServerResponse) {
			try {
				if (!_bSendToServer && GrtLogger.getOutputFileNamePrefix() == null) {
					GrtLogger.logMsg("GrtDOMLogger::sendReport(" + bReceiveServerResponse + ") ERROR: _bSendToServer=" + _bSendToServer + " NYI!!!");
				} else {
					sendReportToServer(writer);
		  		} 
			} catch (GrtReportWriterException grwe) {
			    GrtLogger.logThrowable("GrtDOMLogger::sendReport(" + bReceiveServerResponse + ")", grwe);
			    _lastSendingResult = 4;
			    throw new GRTLoggerException(grwe);
			}
		}
		GrtLogger.logMsg("GrtDOMLogger::sendReport(" + bReceiveServerResponse + ") return " + _lastSendingResult);
		return _lastSendingResult;
	}

	public void setGrtServerLocation(String host, int port) {
		GrtLogger.logMsg("GrtDOMLogger::setGrtServerLocation host=" + host + " port=" + port);
		_sGrtServerHost = host;
		_grtServerPort = AbstractNetworkConnector.getValidatedPort(port);
		// Setting a location is what enables probing and sending to the server.
		_bSendToServer = true;
	}

	public int lastConnectionResult() {
		GrtLogger.logMsg("GrtDOMLogger::lastConnectionResult() return " + _lastSendingResult);
		return _lastSendingResult;
	}

	/**
	 * The result goes into the probe's logger_version attribute. Compression on gives "1" + "." +
	 * "1" = "1.1".
	 */
	public String getLoggerVersion() {
		String minorVersion = _LOGGER_MINOR_VERSION;
		if(_bCompressionEnabled) {
			minorVersion = _LOGGER_MINOR_VERSION_COMPRESSION_ENABLED;
		}
		return _LOGGER_MAJOR_VERSION+"."+minorVersion;
	}

	private void sendReportToServer(IGrtReportWriter writer) throws GrtReportWriterException, GRTLoggerException {
		// First, check to see if the Server will accept the log before wasting time generating it. 
		GZIPOutputStream gzipStream = null;
		try {
			if (GrtLogger.getOutputFileNamePrefix() == null && !testConnection(true)) { // without an output file prefix the connection is tested first
				if (_lastSendingResult != 5 && _lastSendingResult != 6) { // a server not running or refusing the log keeps its reason
					_lastSendingResult = 1;
				}
			} else {
				// With an output file prefix, the probe is skipped and the writer always runs.
				AbstractNetworkConnector connector = NetworkConnectorFactory.getConnector(_sGrtServerHost, _grtServerPort);
				PrintStream socketStream = null;
				// A socket is opened only when GrtLogger.isDCEnabled(). Otherwise the writer
				// receives a null stream.
				if(GrtLogger.isDCEnabled()) {
					try {
						socketStream = connector.openSendingConnection();
						if (_bCompressionEnabled) {
							gzipStream = new GZIPOutputStream(socketStream);
						}
					} catch (IOException io) {
						GrtLogger.logThrowable("GrtDOMLogger::sendReportToServer(" + writer + ")", io);
						_lastSendingResult = 1;
						socketStream = null;
						gzipStream = null;
						if(GrtLogger.getOutputFileNamePrefix() == null) {
							throw new GRTLoggerException(io);
						}
					}
				}
				try {
					if (gzipStream != null) {
						// The gzip stream must be closed to write its trailer, or the server would
						// receive a truncated archive. Nulling it afterwards keeps it from being
						// written again.
						writer.writeGrtReport(this, gzipStream);
						gzipStream.flush();
						gzipStream.close();
						gzipStream = null;
					} else if (socketStream != null) {
						writer.writeGrtReport(this, socketStream);
					} else {
						writer.writeGrtReport(this, null);
					}
					if (socketStream != null) {
						socketStream.flush();
						connector.closeConnection();
						socketStream = null;
					}
					// Success is recorded only after the writer finishes and the socket is flushed
					// and closed.
					_lastSendingResult = 0;
				} catch (IOException io) {
					GrtLogger.logThrowable("GrtDOMLogger::sendReportToServer(" + writer + ")", io);
					_lastSendingResult = 3;
					throw new GRTLoggerException(io);
				} finally {
					// A writer that failed on the way leaves the connection open; it is closed here.
					if (socketStream != null) {
						connector.closeConnection();
					}
				}
			}
		}catch (GrtConnectionTesterException e) {
			throw new GRTLoggerException(e);
		}

	}

	/**
	 * Any group first goes to the parent. Only a group whose getGroup() is null triggers ending,
	 * sending, resetting stop to -1 and removing closed groups.
	 */
	protected void send(TestGroup group) throws GRTLoggerException {
		GrtLogger.logMsg("GrtDOMLogger::send group=" + group);
		super.send(group);
		if (group.getGroup() == null) {
			end();
			sendReport(false);
			setStop(-1L);
			removeClosedTopLevelGroupsFromLogger();
		}
	}

	/**
	 * Sends the collected _ccResultInfo through a separate writer. Send errors are logged, not
	 * propagated, and the finally block clears the data so it is never sent twice, even after a
	 * failure.
	 */
	protected void sendCCResultInfo() {
		if (_ccResultInfo != null && !_ccResultInfo.isEmpty()) {
			IGrtReportWriter writer = 
				new GrtXmlWriter(_ccResultInfo);
			try {
				sendReport(false, writer);
			}
			catch (GRTLoggerException ex) {
				GrtLogger.logThrowable("GrtDOMLogger::sendCCResultInfo()", ex);
			}
			finally {
				_ccResultInfo.clear();
			}
		}
	}

	protected void reset() {
		GrtLogger.logMsg("GrtDOMLogger::reset");
		super.reset();
	}
}
