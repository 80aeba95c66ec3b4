/*
 * A stand-in for the GRT receiver, the report server that the library sends its reports to; the
 * real one cannot be had here. It listens on this machine, answers the connection test, and stores
 * and summarises each report it receives.
 *
 * java stubs/GrtReceiver.java [port] [folder] [--refuse]
 *
 * port defaults to 32323 and folder to grt-reports; with --refuse it tells every logger that its
 * log will not be accepted.
 */
package grtreceiver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class GrtReceiver {

	private final ServerSocket _serverSocket;
	private final File _folder;
	private final boolean _bRefuseLogs;
	private final BlockingQueue<File> _reports = new LinkedBlockingQueue<File>();
	private int _reportCount = 0;

	/**
	 * Listen on port (0 for a free one) of this machine, storing reports in folder.
	 */
	public GrtReceiver(int port, File folder, boolean bRefuseLogs) throws IOException {
		_serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		_folder = folder;
		_bRefuseLogs = bRefuseLogs;
		_folder.mkdirs();
	}

	public static void main(String[] args) throws IOException {
		int port = 32323;
		String sFolder = "grt-reports";
		boolean bRefuseLogs = false;
		int position = 0;
		for (String sArg : args) {
			if (sArg.equals("--refuse")) {
				bRefuseLogs = true;
			} else if (position++ == 0) {
				port = Integer.parseInt(sArg);
			} else {
				sFolder = sArg;
			}
		}
		GrtReceiver receiver = new GrtReceiver(port, new File(sFolder), bRefuseLogs);
		System.out.println("GRT receiver stand-in on " + receiver.getPort() + ", reports in " + sFolder
				+ (bRefuseLogs ? ", refusing logs" : ""));
		receiver.serve();
	}

	public int getPort() {
		return _serverSocket.getLocalPort();
	}

	/** Serve in a thread of its own, until close(). */
	public void start() {
		Thread thread = new Thread(this::serve, "GrtReceiver");
		thread.setDaemon(true);
		thread.start();
	}

	public void close() throws IOException {
		_serverSocket.close();
	}

	/** The next report stored, or null when none comes within 10 seconds. */
	public File takeReport() throws InterruptedException {
		return _reports.poll(10, TimeUnit.SECONDS);
	}

	private void serve() {
		while (!_serverSocket.isClosed()) {
			try (Socket socket = _serverSocket.accept()) {
				handle(socket);
			} catch (Exception e) {
				if (!_serverSocket.isClosed()) {
					System.err.println("GRT receiver stand-in: " + e);
				}
			}
		}
	}

	private void handle(Socket socket) throws Exception {
		byte[] data = socket.getInputStream().readAllBytes();
		boolean bCompressed = data.length > 1 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b;
		if (bCompressed) {
			data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
		}
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(data)).getDocumentElement();
		if (root.getTagName().equals("GrtServerTest")) {
			String sMajorVersion = root.getAttribute("logger_version").split("\\.")[0];
			String sAccept = (!_bRefuseLogs && sMajorVersion.equals("1")) ? "yes" : "no";
			OutputStream out = socket.getOutputStream();
			out.write(("<GrtServerResponse status=\"running\" log_accept=\"" + sAccept + "\"/>")
					.getBytes(StandardCharsets.UTF_8));
			out.flush();
		} else if (root.getTagName().equals("Log")) {
			File file = new File(_folder, "report-" + (++_reportCount) + ".xml");
			Files.write(file.toPath(), data);
			System.out.println(file.getName() + (bCompressed ? " (gzip)" : "") + ": tool " + root.getAttribute("tool") + ", user "
					+ root.getAttribute("user") + ", " + count(root, "Group") + " groups, "
					+ count(root, "Test") + " tests, " + count(root, "Message") + " messages, "
					+ count(root, "Coverage") + " coverage results");
			_reports.add(file);
		}
	}

	private static int count(Element root, String sTagName) {
		return root.getElementsByTagName(sTagName).getLength();
	}
}
