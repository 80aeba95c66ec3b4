package com.ellelia.reporting;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * A representation of an individual test.
 */
public class Test implements AttributeHandler {
	//
	// Fields
	//
	public static final int UNKNOWN = -1;
	/**
	 * Result codes passed to the group's send(Test, int). inProgress() sends 3, which is none of
	 * these named codes.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int ERROR = 2;

	/**
	 * Null for tests made with the no-argument constructor. Every begin, message, abort, fail,
	 * succeed and inProgress call dereferences it, so set a group first.
	 */
	protected TestGroup owner;
	protected String name;
	/**
	 * _start is set at construction. _stop stays -1 until the test is ended, aborted or marked in
	 * progress.
	 */
	protected long _start = -1L;
	protected long _stop = -1L;
	private Properties _properties = new Properties();

	// ========================================================================
	// Initialization
	// ========================================================================

	/** Create a test. This test is in an unknown group and has no name. */
	public Test() {
		// No group and no name: this test cannot report anything until setGroup is called.
		this(null, null);
	}

	/**
	 * Protected constructor for subclasses and internal use only.
	 * 
	 * @param owner
	 *            the TestGroup that created this Test
	 * @param name
	 *            the name of this test
	 */
	protected Test(TestGroup owner, String name) {
		// The start time is the construction time, so create the test just before it runs, or call
		// setStart.
		this.owner = owner;
		this.name = name;

		// Set the start time of the test to the begin time
		_start = System.currentTimeMillis();
	}

	/**
	 * A null key or null value is ignored, and any existing entry is left unchanged.
	 */
	public void setAttribute(String sKey, String sValue) {
		if (sKey != null && sValue != null) {
			_properties.setProperty(sKey, sValue);
		}
	}

	/**
	 * Sets the attribute with the specified name to the String representation of value.
	 * 
	 * @param sKey
	 *            the attribute key
	 * @param value
	 *            the attribute value
	 */
	public void setAttribute(String sKey, long value) {
		if (sKey != null) {
			_properties.setProperty(sKey, String.valueOf(value));
		}
	}

	/**
	 * Get attribute value by the attribute name.
	 * 
	 * @param sKey
	 *            the key of the attribute
	 * @return the value of the attribute, or null if the attribute could not be found
	 */
	public String getAttribute(String sKey) {
		String result = null;
		if (sKey != null) {
			result = _properties.getProperty(sKey);
		}
		return result;
	}

	/**
	 * Returns all the attributes of this test
	 * 
	 * @return an object that will contain the attributes - can be modified
	 */
	public Properties getAttributes() {
		return _properties;
	}

	// ========================================================================
	// Methods
	// ========================================================================
	/**
	 * Begin a new message with a file name and line number.
	 * 
	 * @param sFileName
	 *            the file name
	 * @param line
	 *            the line number
	 * @param msg
	 *            a failure message
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 * @return a test message
	 */
	public TestMessage beginMessage(String sFileName, long line, String msg, int errorType,
			String testCategory) {
		// By default use the createMessage() factory method
		return owner.logger.createMessage(this, sFileName, line, msg, errorType, testCategory);
	}

	/**
	 * Begin a new message with a file name.
	 * 
	 * @param name
	 *            the file name
	 * @param msg
	 *            the failure message
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 * @return a test message
	 */
	public TestMessage beginMessage(String name, String msg, int errorType, String testCategory) {
		// By default use the createMessage() factory method
		return owner.logger.createMessage(this, name, msg, errorType, testCategory);
	}

	/**
	 * Begin a new message without a file name.
	 * 
	 * @param msg
	 *            a failure message
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 * @return a test message
	 */
	public TestMessage beginMessage(String msg, int errorType, String testCategory) {
		// By default use the createMessage() factory method
		return owner.logger.createMessage(this, msg, errorType, testCategory);
	}

	/**
	 * Begin a new message. The error type and test category are the only attributes set; any
	 * others have to be set on the returned message.
	 * 
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 * @return a test message
	 */
	public TestMessage beginMessage(int errorType, String testCategory) {
		// By default use the createMessage() factory method
		return owner.logger.createMessage(this, errorType, testCategory);
	}

	/**
	 * Begin a new message with the given properties.
	 * 
	 * @param properties
	 *            the message properties
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 * @return a test message
	 */
	public TestMessage beginMessage(Properties properties, int errorType, String testCategory) {
		// By default use the createMessage() factory method
		return owner.logger.createMessage(this, properties, errorType, testCategory);
	}

	/**
	 * Add a message that will be sent immediately.
	 * 
	 * @param properties
	 *            the message properties
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 */
	public void message(Properties properties, int errorType, String testCategory) {
		// The properties are copied into a new message and sent at once. No handle is returned for
		// adding more attributes.
		beginMessage(properties, errorType, testCategory).end();
	}

	/**
	 * Add a message that will be sent immediately.
	 * 
	 * @param name
	 *            the file name
	 * @param line
	 *            the line number
	 * @param msg
	 *            the failure message
	 * @param errorType
	 *            the severity of the failure
	 */
	public void message(String name, long line, String msg, int errorType) {
		// These convenience forms always use the category "Other".
		beginMessage(name, line, msg, errorType, "Other").end();
	}

	/**
	 * Add a message that will be sent immediately.
	 * 
	 * @param name
	 *            the file name
	 * @param msg
	 *            the failure message
	 * @param errorType
	 *            the severity of the failure
	 */
	public void message(String name, String msg, int errorType) {
		beginMessage(name, msg, errorType, "Other").end();
	}

	/**
	 * Add a message without a file name that will be sent immediately.
	 * 
	 * @param msg
	 *            the failure message
	 * @param errorType
	 *            the severity of the failure
	 */
	public void message(String msg, int errorType) {
		// The file name is null, so the message gets no "file" key.
		beginMessage(null, msg, errorType, "Other").end();
	}

	/**
	 * Send a message.
	 * 
	 * @param msg
	 *            the message
	 */
	void send(TestMessage msg) {
		// Routes through the owning group to its logger. A test moved with setGroup reports to the
		// new group's logger.
		owner.send(msg);
	}

	/**
	 * Abort this test. This can be used to mark tests that were started but never completed, due
	 * to a non-normal exit of the test.
	 */
	public void abort(long stopTime) {
		setStop(stopTime);
		// The stop time is set before sending so the receiver sees it. Nothing guards repeated
		// calls: each abort, fail or succeed sends the test again with the new status.
		owner.send(this, ERROR);
	}

	/**
	 * Abort this test. This can be used to mark tests that were started but never completed, due
	 * to a non-normal exit of the test.
	 */
	public void abort() {
		abort(System.currentTimeMillis());
	}

	/**
	 * Abort this test and send a message describing the given exception.
	 * 
	 * @param e
	 *            an exception to send with the message
	 * @param errorType
	 *            the type/severity of the failure
	 */
	public final void abort(Throwable e, int errorType) {
		// The exception message reaches the logger before the test's ERROR result.
		appendThrowableMessage(e, errorType);
		abort();
	}

	/**
	 * Abort this test and send a message describing the given exception.
	 * 
	 * @param e
	 *            an exception to send with the message
	 * @param stopTime
	 *            the time the test was stopped
	 * @param errorType
	 *            the severity/type of the failure
	 */
	public final void abort(Throwable e, long stopTime, int errorType) {
		appendThrowableMessage(e, errorType);
		abort(stopTime);

	}

	private void appendThrowableMessage(Throwable e, int errorType) {
		// Sent as a separate message under this test. Its text is the exception message, and its
		// stack_trace attribute holds the printed trace. A null throwable gives an empty text and
		// an empty trace.
		TestMessage message = beginMessage(getMessage(e), errorType, "Other");
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		if (e != null) {
			e.printStackTrace(pw);
		}
		// Flush before reading, so everything written through the PrintWriter is in the
		// StringWriter.
		pw.flush();
		message.setAttribute("stack_trace", writer.toString());
		message.end();
	}

	private String getMessage(Throwable e) {
		String result = "";
		if (e != null) {
			// Falls back to toString() when there is no message, so a message-less exception still
			// gets a text naming its class.
			if (e.getMessage() != null) {
				result = e.getMessage();
			} else {
				result = e.toString();
			}
		}
		return result;
	}

	/**
	 * Fail this test. Test message should be added for each specific error.
	 */
	public void fail(long stopTime) {
		setStop(stopTime);
		owner.send(this, FAILURE);
	}

	/**
	 * Fail this test. Test message should be added for each specific error.
	 */
	public void fail() {
		fail(System.currentTimeMillis());
	}

	/**
	 * Mark this test as completed successfully.
	 */
	public void succeed(long stopTime) {
		setStop(stopTime);
		owner.send(this, SUCCESS);
	}

	/**
	 * Mark this test as completed successfully.
	 */
	public void succeed() {
		succeed(System.currentTimeMillis());
	}

	/**
	 * Mark this test as in progress.
	 */
	public void inProgress(long stopTime) {
		this.setStop(stopTime);
		// The stop time is recorded even though the test is not finished, and 3 is sent as the
		// status.
		owner.send(this, 3);
	}

	/**
	 * Mark this test as in progress.
	 */
	public void inProgress() {
		inProgress(System.currentTimeMillis());
	}

	/**
	 * End this test with either success or failure.
	 * 
	 * @param bSuccess
	 *            If bSuccess == true, status = SUCCESS; otherwise status = FAILURE.
	 * @param stopTime
	 *            the time this test was ended
	 */
	public final void end(boolean bSuccess, long stopTime) {
		// ERROR cannot be reached through end(); abort() is the only way to send it.
		if (bSuccess)
			succeed(stopTime);
		else
			fail(stopTime);
	}

	/**
	 * End this test with either success or failure.
	 * 
	 * @param bSuccess
	 *            If bSuccess == true, status = SUCCESS; otherwise status = FAILURE. status = ERROR
	 *            cannot be set by end(); abort() should be used to set such a status.
	 */
	public final void end(boolean bSuccess) {
		if (bSuccess)
			succeed();
		else
			fail();
	}

	// ========================================================================
	// Access to Properties
	// ========================================================================

	public String toString() {
		// May be null. The name comes from the constructor or setName.
		return name;
	}

	/**
	 * Get the owner of this test.
	 * 
	 * @return the test group
	 */
	public TestGroup getGroup() {
		return owner;
	}

	/**
	 * Set the group of this test
	 * 
	 * @param group
	 *            the test group
	 */
	public void setGroup(TestGroup group) {
		// Only later messages and results use the new group; nothing already sent is re-sent.
		owner = group;
	}

	/**
	 * Get the name of this test.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of this test
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Set the value of the specified property for this test.
	 * 
	 * @param name
	 *            the property name
	 * @param value
	 *            the value String for the property
	 */
	public void setProperty(String name, String value) {
		// Same filtering and same table as setAttribute(String, String).
		if (name != null && value != null) {
			_properties.setProperty(name, value);
		}
	}

	/**
	 * Get the properties for this test.
	 * 
	 * @return the properties
	 */
	final public Properties getProperties() {
		// Same live table that getAttributes() returns.
		return _properties;
	}

	/**
	 * Set the properties for this test.
	 * 
	 * @param properties
	 *            the properties
	 */
	public void setProperties(Properties properties) {
		// Replaces the table. A null here makes later attribute calls throw NullPointerException.
		_properties = properties;
	}

	/**
	 * Get the start time for the test.
	 * 
	 * @return the start time
	 */
	public long getStart() {
		return _start;
	}

	/**
	 * Get the stop time for the test.
	 * 
	 * @return the stop time
	 */
	public long getStop() {
		return _stop;
	}

	/**
	 * Set the start time
	 * 
	 * @param start
	 *            the start time
	 */
	public void setStart(long start) {
		_start = start;
	}

	/**
	 * Set the stop time
	 * 
	 * @param stop
	 *            the stop time
	 */
	public void setStop(long stop) {
		_stop = stop;
	}

	/**
	 * Clean up all internal variables and release resources. After this method was called, normal
	 * usage of this class is not possible.
	 */
	protected void dispose() {
		// After this, any attribute access or reporting call throws NullPointerException.
		owner = null;
		_properties = null;
	}

} // end Test
