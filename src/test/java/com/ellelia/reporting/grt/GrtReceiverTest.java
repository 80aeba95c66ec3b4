/*
 * Runs GrtDOMLogger against a GrtReceiver that listens on a free loopback port in a daemon thread.
 * Each test calls connect first, which creates the receiver, starts it and points the logger at
 * its port; stopReceiver closes that receiver after the test. Reports stored by the receiver are
 * taken from its queue and parsed with the helpers from GrtDOMLoggerTest. The tests cover plain
 * and gzip reports, the connection test, and a receiver that refuses logs.
 */
package com.ellelia.reporting.grt;

import static com.ellelia.reporting.grt.GrtDOMLoggerTest.child;
import static com.ellelia.reporting.grt.GrtDOMLoggerTest.parseLog;
import static com.ellelia.reporting.grt.GrtDOMLoggerTest.property;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelia.reporting.TestGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import grtreceiver.GrtReceiver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * What talks to the report server, against its stand-in.
 */
public class GrtReceiverTest {

	@Rule
	public TemporaryFolder _folder = new TemporaryFolder();

	/**
	 * Set by connect, which every test has to call, because stopReceiver closes the receiver
	 * stored here.
	 */
	private GrtReceiver _receiver = null;

	@After
	public void stopReceiver() throws Exception {
		// Closing the server socket ends the receiver's accept loop, and its thread with it.
		_receiver.close();
	}

	private GrtDOMLogger connect(GrtDOMLogger logger, boolean bRefuseLogs) throws Exception {
		// Port 0 lets the receiver take a free port. Each receiver gets a new folder, so report
		// numbering starts again in every test.
		_receiver = new GrtReceiver(0, _folder.newFolder(), bRefuseLogs);
		_receiver.start();
		logger.setGrtServerLocation("localhost", _receiver.getPort());
		return logger;
	}

	@Test
	public void reportIsSentToTheServer() throws Exception {
		// No file prefix is set, so ending a top-level group sends the report to the receiver.
		GrtDOMLogger logger = connect(new GrtDOMLogger("tool", "1.0", "host", "me"), false);
		TestGroup group = logger.beginGroup("first");
		group.beginTest("passed").succeed();
		com.ellelia.reporting.Test failed = group.beginTest("failed");
		failed.message("A.java", 3, "wrong sum", 1);
		failed.fail();
		group.end();

		// takeReport waits up to ten seconds and returns null if no report arrived, and parsing
		// null then fails the test.
		Element log = parseLog(_receiver.takeReport());
		// An uncompressed report carries log_version "1.0"; the gzip test expects "1.1".
		assertEquals("1.0", log.getAttribute("log_version"));
		Element first = child(log, "Group", "first");
		assertEquals("success", child(first, "Test", "passed").getAttribute("status"));
		Element failedTest = child(first, "Test", "failed");
		assertEquals("failure", failedTest.getAttribute("status"));
		assertEquals("wrong sum", property(failedTest, "message"));
		assertEquals(0, logger.lastConnectionResult());
		// Sending again after the report has gone also returns 0.
		assertEquals(0, logger.sendReport(true));
		assertFalse(logger.getTestGroupChildren().hasNext());

		// The second report holds only "second", because the first group was dropped once it was
		// sent.
		logger.beginGroup("second").end();
		log = parseLog(_receiver.takeReport());
		assertEquals(1, log.getElementsByTagName("Group").getLength());
		child(log, "Group", "second");
	}

	@Test
	public void compressedReportArrivesWhole() throws Exception {
		// The sixth argument turns on gzip. The project is left null.
		GrtDOMLogger logger = connect(new GrtDOMLogger("tool", "1.0", "host", "me", null, true), false);
		TestGroup group = logger.beginGroup("group");
		group.beginTest("passed").succeed();
		PrintStream out = System.out;
		ByteArrayOutputStream summary = new ByteArrayOutputStream();
		Element log = null;
		// The receiver prints its summary line before it queues the file. Waiting in takeReport
		// while System.out is still swapped therefore captures that line, including "(gzip)" for
		// compressed data.
		System.setOut(new PrintStream(summary, true));
		try {
			group.end();
			log = parseLog(_receiver.takeReport());
		} finally {
			System.setOut(out);
		}
		assertTrue(summary.toString().contains("(gzip)"));
		assertEquals("1.1", log.getAttribute("log_version"));
		assertEquals("success", child(log, "Test", "passed").getAttribute("status"));
		assertEquals(0, logger.lastConnectionResult());
	}

	@Test
	public void runningServerTakesTheLog() throws Exception {
		GrtDOMLogger logger = connect(new GrtDOMLogger("tool", "1.0", "host", "me"), false);
		assertTrue(logger.testConnection());
		assertEquals(0, logger.lastConnectionResult());

		// A separate tester run against the same receiver, whose answers can be read back
		// afterwards.
		GrtConnectionTester tester = new GrtConnectionTester();
		tester.setTimeout(2000);
		assertTrue(tester.testConnection("localhost", _receiver.getPort(), logger));
		// Both answers come from the receiver's reply: status "running", and log_accept "yes" for
		// a version 1 logger.
		assertTrue(tester.isServerRunning().booleanValue());
		assertTrue(tester.willServerAcceptMyLog().booleanValue());
	}

	@Test
	public void serverThatRefusesLogsGivesSix() throws Exception {
		// With bRefuseLogs set, the receiver answers log_accept "no". The logger then fails the
		// test with result code 6.
		GrtDOMLogger logger = connect(new GrtDOMLogger("tool", "1.0", "host", "me"), true);
		assertFalse(logger.testConnection());
		assertEquals(6, logger.lastConnectionResult());
	}
}
