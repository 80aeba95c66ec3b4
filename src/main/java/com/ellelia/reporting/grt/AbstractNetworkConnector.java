package com.ellelia.reporting.grt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * One connection to the GRT receiver at host:port. A report is sent on a sending connection,
 * which is a new file instead of the socket when an output file prefix is set; the connection
 * test uses a two-way connection, which is always the socket.
 */
public class AbstractNetworkConnector {

	/** The port used for anything outside 1-65535. */
	private static final int _DEFAULT_PORT = 32323;

	private String _sHost = null;
	private int _port = 0;
	private Socket _socket = null;
	private PrintStream _printStream = null;

	/**
	 * Create a connector to host:port; nothing is opened yet.
	 * 
	 * @param sHost
	 *            the host
	 * @param port
	 *            the port
	 */
	protected AbstractNetworkConnector(String sHost, int port) {
		_sHost = sHost;
		_port = port;
	}

	/**
	 * Keep a port in 1-65535, and give the default port 32323 for anything else.
	 * 
	 * @param port
	 *            the port asked for
	 * @return the port to use
	 */
	public static int getValidatedPort(int port) {
		if (port < 1 || port > 65535) {
			GrtLogger.logMsg("AbstractNetworkConnector::getValidatedPort(" + port + ") return " + _DEFAULT_PORT);
			return _DEFAULT_PORT;
		}
		return port;
	}

	/**
	 * Connect the socket for writing and reading.
	 * 
	 * @throws IOException
	 *             when the connection cannot be made
	 */
	public void openTwoWayConnection() throws IOException {
		GrtLogger.logMsg("AbstractNetworkConnector::openTwoWayConnection " + _sHost + ":" + _port);
		_socket = new Socket(_sHost, _port);
		_printStream = new PrintStream(_socket.getOutputStream());
	}

	/**
	 * Open the connection that a report is written on: a new file made from
	 * -Dgrs.output.file.prefix when it is set, the socket otherwise.
	 * 
	 * @return the stream to write the report on
	 * @throws IOException
	 *             when the file or the connection cannot be made
	 */
	public PrintStream openSendingConnection() throws IOException {
		String sPrefix = GrtLogger.getOutputFileNamePrefix();
		if (sPrefix == null) {
			openTwoWayConnection();
		} else {
			File prefix = new File(sPrefix);
			String sParentDir = prefix.getParent();
			if (sParentDir == null) {
				sParentDir = System.getProperty("user.dir");
			}
			File file = GrtLogger.createLogFile(sParentDir, prefix.getName(), ".xml");
			GrtLogger.logMsg("AbstractNetworkConnector::openSendingConnection file=" + file);
			_printStream = new PrintStream(new FileOutputStream(file));
		}
		return _printStream;
	}

	/**
	 * Get the stream that writes on the connection.
	 * 
	 * @return the stream, or null before a connection is open
	 */
	public PrintStream getPrintStream() {
		return _printStream;
	}

	/**
	 * Get the stream that reads from the two-way connection.
	 * 
	 * @return the stream
	 * @throws IOException
	 *             when the socket cannot be read
	 */
	public InputStream getInputStream() throws IOException {
		return _socket.getInputStream();
	}

	/**
	 * Set how long a read waits for data.
	 * 
	 * @param milliseconds
	 *            the read timeout
	 * @throws SocketException
	 *             when the socket refuses it
	 */
	public void setTimeout(int milliseconds) throws SocketException {
		_socket.setSoTimeout(milliseconds);
	}

	/**
	 * End the writing side of the two-way connection, which marks the end of the request; the
	 * reading side stays open.
	 * 
	 * @throws IOException
	 *             when the socket fails
	 */
	public void shutdownOutput() throws IOException {
		_socket.shutdownOutput();
	}

	/**
	 * Close the connection, whatever is open of it.
	 */
	public void closeConnection() {
		GrtLogger.logMsg("AbstractNetworkConnector::closeConnection");
		if (_printStream != null) {
			_printStream.close();
			_printStream = null;
		}
		if (_socket != null) {
			try {
				_socket.close();
			} catch (IOException ioe) {
				GrtLogger.logThrowable("AbstractNetworkConnector::closeConnection()", ioe);
			}
			_socket = null;
		}
	}
}
