/*
 * Checks whether a report server can be reached and will take a log. It opens a two-way
 * connection, sends a one-element XML probe and parses the server's XML reply. testConnection runs
 * these steps in order: open, send the probe carrying the logger's version, set a read timeout,
 * then parse. Each step runs only if the one before succeeded. The SAX handler writes the server's
 * answers straight into this tester's two Boolean fields. I/O failures become a false result, or a
 * GrtConnectionTesterException when throwsException is set, while XML-building and transformer
 * failures always throw.
 */
package com.ellelia.reporting.grt;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PrintStream;
import java.net.SocketException;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GrtConnectionTester implements IGrtConnectionTester,
		IGrtConnectionTestConsts {

	/**
	 * Read timeout set on the socket just before the reply is parsed. setTimeout replaces it only
	 * with positive values.
	 */
	private int _responseTimeout = DEFAULT_RESPONSE_TIMEOUT;

	/**
	 * Stays null until a reply with a GrtServerResponse element carrying both attributes is
	 * parsed. A later test does not clear it, so a value may come from an earlier test.
	 */
	private Boolean _isServerRunning = null;

	/**
	 * Set together with _isServerRunning from the same element, and also never cleared between
	 * tests.
	 */
	private Boolean _willServerAcceptMyLog = null;

	/**
	 * Holds the connection for one test only. The finally block sets it back to null, so each test
	 * gets a new connector from the factory.
	 */
	AbstractNetworkConnector _connector = null;

	private PrintStream _socketOutStream = null;

	private InputStream _socketInStream = null;

	private GrtDOMLogger _logger = null;

	private static final String _TESTER_MESSAGE = "GrtConnectionTester:";

	public GrtConnectionTester() {
		GrtLogger.logMsg("GrtConnectionTester::GrtConnectionTester");
	}

	/**
	 * A true result means the probe went out and the reply parsed without error. It does not prove
	 * that a GrtServerResponse element arrived, so the two Boolean getters can still be null.
	 */
	public boolean testConnection(String sHost, int port, GrtDOMLogger logger, boolean throwsException) throws GrtConnectionTesterException {
		GrtLogger.logMsg("GrtConnectionTester::testConnection sHost=" + sHost + " port=" + port + " logger=" + logger + " throwsException=" + throwsException);
		// The logger is required because its version string goes into the probe.
		if (logger == null) {
			throw new GrtConnectionTesterException(_TESTER_MESSAGE + "logger cannot be null");
		}
		_logger = logger;
		boolean bConnectionOk = true;
		_connector = NetworkConnectorFactory.getConnector(sHost, port);
		try {
			try {
				_connector.openTwoWayConnection();
				_socketOutStream = _connector.getPrintStream();
				_socketInStream = _connector.getInputStream();
			} catch (IOException ioe) {
				GrtLogger.logThrowable("GrtConnectionTester::testConnection("
						+ sHost + "," + port + "," + logger + "," + throwsException + ")", ioe);
				bConnectionOk = false;
				if (throwsException) {
					throw new GrtConnectionTesterException(ioe);
				}
			}
			// A failed open leaves the streams unset, so sending and receiving are skipped.
			if (bConnectionOk) {
				bConnectionOk = sendTestXml(throwsException);
			}
			if (bConnectionOk) {
				try {
					// The timeout is set only after the probe is sent, so it limits only the wait
					// for the reply.
					_connector.setTimeout(_responseTimeout);
				} catch (SocketException se) {
					GrtLogger.logThrowable("GrtConnectionTester::testConnection("
							+ sHost + "," + port + "," + logger + "," + throwsException + ")", se);
					bConnectionOk = false;
					if (throwsException) {
						throw new GrtConnectionTesterException(se);
					}
				}
				if (bConnectionOk) {
					bConnectionOk = receiveResponseXml(throwsException);
				}
			}
		} finally {
			// An exception thrown on the way still closes the connection.
			_connector.closeConnection();
			// Cleared after closing so no closed connector is reused.
			_connector = null;
		}
		GrtLogger.logMsg("GrtConnectionTester::testConnection(" + sHost + "," + port + "," + logger + "," + throwsException + ") return " + bConnectionOk);
		return bConnectionOk;
	}

	/**
	 * Quiet variant that reports I/O failures as false instead of throwing.
	 */
	public boolean testConnection(String sHost, int port, GrtDOMLogger logger) throws GrtConnectionTesterException {
		return testConnection(sHost, port, logger, false);
	}

	public Boolean isServerRunning() {
		GrtLogger.logMsg("GrtConnectionTester::isServerRunning() return " + _isServerRunning);
		return _isServerRunning;
	}

	public Boolean willServerAcceptMyLog() {
		GrtLogger.logMsg("GrtConnectionTester::willServerAcceptMyLog() return " + _willServerAcceptMyLog);
		return _willServerAcceptMyLog;
	}

	/**
	 * Zero or negative values are ignored and the previous timeout is kept.
	 */
	public void setTimeout(int timeout) {
		GrtLogger.logMsg("GrtConnectionTester::setTimeout timeout=" + timeout);
		if (timeout > 0) {
			_responseTimeout = timeout;
		}
	}

	/**
	 * Builds a document whose only element is GrtServerTest, with logger_version set to, for
	 * example, "1.1". It writes the document to the socket, then flushes and shuts down output. If
	 * the document cannot be built, this always throws, and with the flag false the cause is
	 * replaced by a plain message.
	 */
	private boolean sendTestXml(boolean throwsOriginalException) throws GrtConnectionTesterException {
		GrtLogger.logMsg("GrtConnectionTester::sendTestXml throwsOriginalException=" + throwsOriginalException);
		boolean bConnectionOk = true;
		Document document = null;
		try {
			document = XMLUtil.getCleanXmlDocument();
			Element testTag = document.createElement("GrtServerTest");
			testTag.setAttribute("logger_version", _logger.getLoggerVersion());
			document.appendChild(testTag);
		} catch(Exception e) {
			GrtLogger.logThrowable("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ")", e);
			if (throwsOriginalException) {
				throw new GrtConnectionTesterException(e);
			}
			throw new GrtConnectionTesterException(_TESTER_MESSAGE + "couldn't write XML document");
		}

		try {
			// Only an IOException from this write depends on the flag. DOM, transformer and writer
			// failures always throw.
			XMLUtil.writeXmlDocument(document, _socketOutStream);
		} catch (IOException ioe) {
			GrtLogger.logThrowable("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ")", ioe);
			if (throwsOriginalException) {
				throw new GrtConnectionTesterException(ioe);
			}
			bConnectionOk = false;
		} catch (DOMException ex) {
			GrtLogger.logThrowable("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ")", ex);
			throw new GrtConnectionTesterException(ex);
		} catch (TransformerFactoryConfigurationError ex) {
			GrtLogger.logThrowable("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ")", ex);
			throw new GrtConnectionTesterException(ex.getMessage());
		} catch (TransformerConfigurationException ex) {
			GrtLogger.logThrowable("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ")", ex);
			throw new GrtConnectionTesterException(ex);
		} catch (TransformerException ex) {
			GrtLogger.logThrowable("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ")", ex);
			throw new GrtConnectionTesterException(ex);
		} catch (GrtReportWriterException ex) {
			throw new GrtConnectionTesterException(ex.getMessage());
		}
		if (bConnectionOk) {
			try {
				// Flushing comes before shutdownOutput so the buffered probe bytes leave before
				// the sending side is shut down.
				_socketOutStream.flush();
				_connector.shutdownOutput();
			} catch (IOException ioe) {
				GrtLogger.logThrowable("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ")", ioe);
				if (throwsOriginalException) {
					throw new GrtConnectionTesterException(ioe);
				}
				bConnectionOk = false;
			}
		}
		GrtLogger.logMsg("GrtConnectionTester::sendTestXml(" + throwsOriginalException + ") return " + bConnectionOk);
		return bConnectionOk;
	}

	/**
	 * Returns false only when parsing failed, or when the reply's GrtServerResponse lacked an
	 * attribute.
	 */
	private boolean receiveResponseXml(boolean throwsOriginalException) throws GrtConnectionTesterException {
		GrtLogger.logMsg("GrtConnectionTester::receiveResponseXml throwsOriginalException=" + throwsOriginalException);
		ResponseHandler responseHandler = new ResponseHandler(this, throwsOriginalException);
		responseHandler.handleClient(_socketInStream);
		boolean bResult = responseHandler.parsingSuccessful();
		GrtLogger.logMsg("GrtConnectionTester::receiveResponseXml(" + throwsOriginalException + ") return " + bResult);
		return bResult;
	}

	/**
	 * SAX content handler for the reply. It keeps a reference to the tester so it can set the
	 * tester's private fields directly.
	 */
	private static class ResponseHandler extends DefaultHandler {
		/**
		 * Starts true and is cleared by any parse or read failure, or by a GrtServerResponse
		 * element missing status or log_accept.
		 */
		boolean _bParsingOk;

		private boolean _throwsException = false;

		private final GrtConnectionTester connectionTester;

		private ResponseHandler(GrtConnectionTester connectionTester, boolean throwsException) {
			this.connectionTester = connectionTester;
			_bParsingOk = true;
			_throwsException = throwsException;
		}

		public boolean parsingSuccessful() {
			return _bParsingOk;
		}

		/**
		 * Reads the whole stream. A socket read timeout arrives as an InterruptedIOException,
		 * since SocketTimeoutException is a subclass, and is caught before the broader
		 * IOException. Every failure clears the flag but throws only when asked.
		 */
		private void handleClient(InputStream input) throws GrtConnectionTesterException {
			try {
				InputSource is = new InputSource(input);
				try {
					XMLReader myReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					// the server response must not pull in external entities
					myReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					myReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					myReader.setContentHandler(this);
					myReader.parse(is);
				} catch (org.xml.sax.SAXException e) {
					_bParsingOk = false;
					if (_throwsException) {
						throw new GrtConnectionTesterException(e);
					}
				} catch (javax.xml.parsers.ParserConfigurationException e) {
					_bParsingOk = false;
					if (_throwsException) {
						throw new GrtConnectionTesterException(e);
					}
				} catch (InterruptedIOException iioe) {
					_bParsingOk = false;
					if (_throwsException) {
						throw new GrtConnectionTesterException(iioe);
					}
				}
			} catch (IOException ioe) {
				_bParsingOk = false;
				if (_throwsException) {
					throw new GrtConnectionTesterException(ioe);
				}
			}
		}

		/**
		 * Matches the qualified name in any case and inspects no other element. For example,
		 * status="Running" with log_accept="no" gives TRUE and FALSE, and any status other than
		 * running gives FALSE.
		 */
		public void startElement(String uri, String localName, String sName, Attributes attributes) {
			if (sName.equalsIgnoreCase("GrtServerResponse")) {
				String sServerStatus = attributes.getValue("status");
				String sWillAcceptLog = attributes.getValue("log_accept");
				if (sServerStatus == null || sWillAcceptLog == null) {
					_bParsingOk = false;
					return;
				}
				if (sServerStatus.equalsIgnoreCase("running")) {
					connectionTester._isServerRunning = Boolean.TRUE;
				} else {
					connectionTester._isServerRunning = Boolean.FALSE;
				}
				if (sWillAcceptLog.equalsIgnoreCase("yes")) {
					connectionTester._willServerAcceptMyLog = Boolean.TRUE;
				} else {
					connectionTester._willServerAcceptMyLog = Boolean.FALSE;
				}
			}
		}

		public void endElement(String uri, String localName, String sName) {
		}

		public void characters(char[] asChars, int start, int length) {
		}
	}
}
