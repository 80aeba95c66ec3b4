/*
 * Tests GrtDOMLogger with no report server running. Areas covered are identity defaults and
 * checks, writing reports to files, debug copies, coverage, connection tests against a closed
 * port, and trace output. Settings are system properties that the helper methods set before a
 * logger is created, and clearSettings removes them after each test. Written reports are parsed
 * back into DOM elements by static helpers that GrtReceiverTest also uses. A report is written
 * only when a top-level group ends or the session ends.
 */
package com.ellelia.reporting.grt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.reporting.GRTLoggerException;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestGroupConsts;
import com.ellelia.reporting.TestMessage;
import com.ellelia.reporting.analysis.CoverageResultInfo;
import com.ellelia.reporting.analysis.ICoverageConsts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What needs no report server: sessions, recording, connection tests without a server,
 * reports to files, debug copies, coverage and trace.
 */
public class GrtDOMLoggerTest {

	/**
	 * Each test gets its own root folder, which is deleted after the test.
	 */
	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	@After
	public void clearSettings() {
		// This list has to name every property that any test here sets. A property left behind
		// would send the reports of later tests to files or switch off the server for them.
		for (String sName : new String[] { "grs.output.file.prefix", "grs.debug.xml.prefix",
				"grs.debug.parent.dir", "grs.dc.enabled", "grs.debug" }) {
			System.clearProperty(sName);
		}
	}

	static Element parseLog(File file) throws Exception {
		// Parses the whole file and returns its root element, the Log element.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	static Element child(Element parent, String sTag, String sName) {
		// getElementsByTagName searches all descendants, not just direct children. The first
		// element in document order with a matching name attribute is returned, however deeply it
		// is nested.
		NodeList nodes = parent.getElementsByTagName(sTag);
		for (int i = 0; i < nodes.getLength(); i++) {
			Element element = (Element) nodes.item(i);
			if (sName.equals(element.getAttribute("name"))) {
				return element;
			}
		}
		// Throws AssertionError rather than returning null, so a missing element fails the test
		// with its tag and name.
		throw new AssertionError("no " + sTag + " named " + sName);
	}

	static String property(Element parent, String sName) {
		// Values set with setAttribute are written as Property elements with name and value
		// attributes.
		return child(parent, "Property", sName).getAttribute("value");
	}

	private File[] reports(File dir) {
		// listFiles returns null when the folder does not exist, as it does before anything is
		// written. Returning an empty array lets tests assert a length of 0.
		File[] files = dir.listFiles();
		return files == null ? new File[0] : files;
	}

	/** Points grs.output.file.prefix at a folder that does not exist yet, and returns it. */
	private File reportToFiles() {
		// The folder is not created here. Files found in it later show that writing a report
		// creates it.
		File dir = new File(_folder.getRoot(), "out");
		// The prefix is the path out/run, and every report file name starts with it.
		System.setProperty("grs.output.file.prefix", new File(dir, "run").getPath());
		return dir;
	}

	/** Asks for debug copies named copy... in a folder that does not exist yet, and returns it. */
	private File copyToDebugFiles() {
		File dir = new File(_folder.getRoot(), "debug");
		// Copies are named from the prefix "copy" and go in the given parent folder.
		System.setProperty("grs.debug.xml.prefix", "copy");
		System.setProperty("grs.debug.parent.dir", dir.getPath());
		return dir;
	}

	private GrtDOMLogger newLogger() {
		return new GrtDOMLogger("tool", "1.0", "host", "me");
	}

	@Test
	public void sessionGetsDefaultsAndProject() {
		// Without a host and a user, the logger takes the user name and OS name from system
		// properties, the machine from GrtLogger.getLocalHostName and the time zone from the
		// default TimeZone.
		GrtDOMLogger logger = new GrtDOMLogger("tool", "1.0");
		assertEquals(System.getProperty("user.name"), logger.getUser());
		assertEquals(GrtLogger.getLocalHostName(), logger.getMachine());
		assertEquals(System.getProperty("os.name"), logger.getOSName());
		assertEquals(TimeZone.getDefault().getID(), logger.getTimeZone());
		// The fifth constructor argument is stored as the PROJECT attribute.
		assertEquals("Billing", new GrtDOMLogger("tool", "1.0", "host", "me", "Billing")
				.getAttribute(TestGroupConsts.PROJECT));
	}

	@Test
	public void emptyOrNullIdentityIsRefused() {
		// Each row spoils exactly one of tool, version, host and user. The rows show that "NULL"
		// and "null" are refused like empty strings.
		String[][] identities = { { "", "1.0", "host", "me" }, { "tool", "NULL", "host", "me" },
				{ "tool", "1.0", "null", "me" }, { "tool", "1.0", "host", "" } };
		for (String[] identity : identities) {
			try {
				new GrtDOMLogger(identity[0], identity[1], identity[2], identity[3]);
				// fail throws AssertionError, which the catch below does not take, so a
				// constructor that accepts the row fails the test.
				fail("accepted " + String.join(",", identity));
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void resultsAreWrittenWhenTheTopLevelGroupEnds() throws Exception {
		File dir = reportToFiles();
		GrtDOMLogger logger = newLogger();
		// A session attribute becomes a Property of the root Log element, not of a group.
		logger.setAttribute("build", 7);
		TestGroup top = logger.beginGroup("top");
		top.setAttribute("suite", "unit");
		TestGroup sub = top.beginGroup("sub");
		com.ellelia.reporting.Test passed = sub.beginTest("passed");
		passed.setAttribute("owner", "me");
		// The four messages appear in the written test in the order they are added: the file and
		// line message, the plain one, the Properties one with category "Style", and the open one.
		passed.message("A.java", 3, "with line", 1);
		passed.message("plain", 2);
		Properties properties = new Properties();
		properties.setProperty("custom", "x");
		passed.message(properties, 1, "Style");
		// The attribute set between beginMessage and end is part of the written message.
		TestMessage open = passed.beginMessage(1, null);
		open.setAttribute("key", "value");
		open.end();
		passed.succeed();
		sub.beginTest("failed").fail();
		// Aborting with an exception gives status "error" and adds a message with the exception's
		// text and stack trace.
		sub.beginTest("aborted").abort(new IllegalStateException("boom"), 2);
		sub.end();
		// Ending a sub-group writes nothing; the file appears only when the top-level group ends.
		assertEquals(0, reports(dir).length);
		top.end();

		Element log = parseLog(reports(dir)[0]);
		assertEquals("7", property(log, "build"));
		Element topGroup = child(log, "Group", "top");
		assertEquals("unit", property(topGroup, "suite"));
		Element subGroup = child(topGroup, "Group", "sub");
		Element passedTest = child(subGroup, "Test", "passed");
		assertEquals("success", passedTest.getAttribute("status"));
		assertEquals("me", property(passedTest, "owner"));
		NodeList messages = passedTest.getElementsByTagName("Message");
		assertEquals(4, messages.getLength());
		assertEquals("3", property((Element) messages.item(0), "line"));
		assertEquals("x", property((Element) messages.item(2), "custom"));
		assertEquals("Style", property((Element) messages.item(2), "test_category"));
		assertEquals("value", property((Element) messages.item(3), "key"));
		assertEquals("failure", child(subGroup, "Test", "failed").getAttribute("status"));
		Element aborted = child(subGroup, "Test", "aborted");
		assertEquals("error", aborted.getAttribute("status"));
		Element abortMessage = (Element) aborted.getElementsByTagName("Message").item(0);
		assertEquals("boom", property(abortMessage, "message"));
		assertTrue(property(abortMessage, "stack_trace").contains("IllegalStateException: boom"));
		// After writing, the logger holds no groups, so the next report starts empty.
		assertFalse(logger.getTestGroupChildren().hasNext());
	}

	@Test
	public void onlyTheLastResultOfAFinishedTestIsWritten() throws Exception {
		File dir = reportToFiles();
		TestGroup group = newLogger().beginGroup("group");
		// This test is never finished and does not appear in the report. For "twice", only the
		// last result, success, is written.
		group.beginTest("running");
		com.ellelia.reporting.Test twice = group.beginTest("twice");
		twice.fail();
		twice.succeed();
		group.end();

		NodeList tests = parseLog(reports(dir)[0]).getElementsByTagName("Test");
		assertEquals(1, tests.getLength());
		assertEquals("success", ((Element) tests.item(0)).getAttribute("status"));
	}

	@Test
	public void connectionTestWithoutAServer() throws Exception {
		GrtDOMLogger logger = newLogger();
		// A new logger with no server location set fails the test with result code 1.
		assertFalse(logger.testConnection());
		assertEquals(1, logger.lastConnectionResult());

		// Binding port 0 gets a free port. Closing the socket again leaves a port that nothing
		// listens on.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		logger.setGrtServerLocation("localhost", port);
		assertFalse(logger.testConnection());
		try {
			// With true, a failed test throws GrtConnectionTesterException instead of returning
			// false, and the result code is then 4.
			logger.testConnection(true);
			fail("no exception with nothing listening");
		} catch (GrtConnectionTesterException expected) {
		}
		assertEquals(4, logger.lastConnectionResult());
		try {
			// No file prefix is set, so ending the group tries the server and fails with
			// GRTLoggerException.
			logger.beginGroup("group").end();
			fail("a report with nothing listening did not fail");
		} catch (GRTLoggerException expected) {
		}
	}

	@Test
	public void portsOutsideTheRangeGetTheDefault() {
		// Ports 1 and 65535 are kept, which shows the accepted range. Ports 0 and 65536 fall
		// outside it and become 32323.
		assertEquals(1, AbstractNetworkConnector.getValidatedPort(1));
		assertEquals(65535, AbstractNetworkConnector.getValidatedPort(65535));
		assertEquals(32323, AbstractNetworkConnector.getValidatedPort(0));
		assertEquals(32323, AbstractNetworkConnector.getValidatedPort(65536));
	}

	@Test
	public void reportGoesToANewFileStartingWithThePrefix() throws Exception {
		File dir = reportToFiles();
		GrtDOMLogger logger = newLogger();
		// Each top-level group that ends is written to a separate file, so two groups give two
		// files.
		logger.beginGroup("first").end();
		logger.beginGroup("second").end();

		File[] files = reports(dir);
		assertEquals(2, files.length);
		assertTrue(files[0].getPath().startsWith(System.getProperty("grs.output.file.prefix")));
		// listFiles returns the files in no set order, but both files pass these checks, so either
		// one can come first.
		assertTrue(files[0].getName().endsWith(".xml"));
		assertEquals("tool", parseLog(files[0]).getAttribute("tool"));
		// Writing to a file still sets result code 0.
		assertEquals(0, logger.lastConnectionResult());
	}

	@Test
	public void debugCopyIsTheSameXml() throws Exception {
		File dir = reportToFiles();
		File debugDir = copyToDebugFiles();
		// With both a file prefix and a debug copy set, the same bytes go to each place.
		newLogger().beginGroup("group").end();

		File[] copies = reports(debugDir);
		assertEquals(1, copies.length);
		assertTrue(copies[0].getName().startsWith("copy"));
		assertArrayEquals(Files.readAllBytes(reports(dir)[0].toPath()), Files.readAllBytes(copies[0].toPath()));
	}

	@Test
	public void withTheReportServerOffOnlyTheDebugCopyIsWritten() throws Exception {
		File dir = reportToFiles();
		File debugDir = copyToDebugFiles();
		// Setting grs.dc.enabled to false stops the report file from being written, but the debug
		// copy is still made.
		System.setProperty("grs.dc.enabled", "false");
		newLogger().beginGroup("group").end();

		assertEquals(0, reports(dir).length);
		child(parseLog(reports(debugDir)[0]), "Group", "group");
	}

	@Test
	public void coverageResultsAreSentWhenTheSessionEnds() throws Exception {
		File dir = reportToFiles();
		GrtDOMLogger logger = newLogger();
		// Coverage is collected on the logger's own result info, with no group involved.
		logger.getCCResultInfo().addCoverageResultInfo(new CoverageResultInfo("A.java", ICoverageConsts.COV_LINE, 8, 10));
		logger.getCCResultInfo().addCoverageResultInfo(new CoverageResultInfo("A.java", ICoverageConsts.COV_DECISION, 1, 4));
		// Ending the session sends the coverage even though no group exists. Coverage elements
		// keep the order they were added in, and the info is empty afterwards.
		logger.end();

		Element log = parseLog(reports(dir)[0]);
		assertEquals(0, log.getElementsByTagName("Group").getLength());
		NodeList coverage = log.getElementsByTagName("Coverage");
		assertEquals(2, coverage.getLength());
		Element line = (Element) coverage.item(0);
		assertEquals("A.java", line.getAttribute("source"));
		assertEquals(ICoverageConsts.COV_LINE, line.getAttribute("category"));
		assertEquals("8", line.getAttribute("covered"));
		assertEquals("10", line.getAttribute("total"));
		assertTrue(logger.getCCResultInfo().isEmpty());
	}

	@Test
	public void traceGoesToStandardErrorOnlyWithDebug() {
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// sQuiet holds only what the first logger printed, before grs.debug was set, so it shows
		// that nothing is traced by default.
		String sQuiet = null;
		System.setErr(new PrintStream(buffer, true));
		try {
			newLogger();
			sQuiet = buffer.toString();
			System.setProperty("grs.debug", "true");
			newLogger();
		} finally {
			// System.err is restored in finally, so a failure here does not leave later tests
			// writing to the buffer.
			System.setErr(err);
		}
		assertEquals("", sQuiet);
		// The buffer also holds the first logger's output, but that output is empty, so this trace
		// line comes from the logger created with grs.debug set.
		assertTrue(buffer.toString().contains("GrtDOMLogger::GrtDOMLogger sTool=tool"));
	}
}
