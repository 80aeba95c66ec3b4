package com.ellelia.reporting;

import java.util.Properties;

/**
 * A grouping of tests. For example, this could be a file containing different tests that can be
 * logically grouped together. Groups can be nested.
 */
public class TestGroup implements AttributeHandler {
	//
	// Fields
	//
	protected StandardReportLogger logger = null;
	/**
	 * A null parent means a top-level group created directly by the logger.
	 */
	protected TestGroup parent = null;
	protected String name = null;
	/**
	 * start is set at construction. stop stays 0 until end() or setStopTime, and isStopped()
	 * depends on that 0.
	 */
	protected long start = 0;
	protected long stop = 0;
	private Properties _properties = new Properties();

	// ========================================================================
	// Initialized
	// ========================================================================
	public TestGroup() {
		// No logger: end, beginGroup and beginTest throw NullPointerException on this group.
		this(null, null, null);
	}

	/**
	 * Create a group owned by the given logger.
	 * 
	 * @param logger
	 *            the log that created this group
	 * @param parent
	 *            the parent group
	 * @param name
	 *            the name of this group
	 */
	protected TestGroup(StandardReportLogger logger, TestGroup parent, String name) {
		this.logger = logger;
		this.parent = parent;
		this.name = name;
		// The start time is the construction time unless setStartTime overrides it.
		start = System.currentTimeMillis();
	}

	// ========================================================================
	// Methods
	// ========================================================================
	/**
	 * End this group. Records the stop time and sends the group to the logger.
	 */
	public void end() throws GRTLoggerException {
		// Stop the group
		this.stop = System.currentTimeMillis();
		// Send the group
		logger.send(this);
	}

	public boolean isStopped() {
		// Any positive stop time counts as stopped. setStopTime(0) or a negative value makes the
		// group read as not stopped.
		return stop > 0;
	}

	/**
	 * Begin a new sub-group of this group.
	 * 
	 * @param name
	 *            the name of the new group
	 * @return a test group object
	 */
	public TestGroup beginGroup(String name) {
		// By default use the createGroup() factory method
		return logger.createGroup(this, name);
	}

	/**
	 * Sets the attribute with the specified name to the given value.
	 * 
	 * @param sKey
	 *            the attribute key
	 * @param sValue
	 *            the attribute value
	 */
	public void setAttribute(String sKey, String sValue) {
		if (sKey != null && sValue != null) {
			_properties.setProperty(sKey, sValue);
		}
	}

	/**
	 * Stored as its decimal string, e.g. -1 becomes "-1".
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
	 * Returns all the attributes of this group
	 * 
	 * @return an object that will contain the attributes - can be modified
	 */
	public Properties getAttributes() {
		return _properties;
	}

	/**
	 * Begin a new test. If no name is specified for the test, the name of the group is used as the
	 * test name.
	 * 
	 * @param name
	 *            the name of the test
	 * @return the test itself
	 */
	public Test beginTest(String name) {
		if (name == null) {
			// A null name falls back to the group's own name, which may itself be null.
			return logger.createTest(this, this.name);
		}
		return logger.createTest(this, name);
	}

	// ========================================================================
	// Transmission
	// ========================================================================
	/**
	 * Passes a completed test and its result to the logger.
	 * 
	 * @param test
	 *            the test associated with this result
	 * @param result
	 *            the result of the test
	 */
	void send(Test test, int result) {
		// Package-private hops that let tests reach the logger's protected send methods.
		logger.send(test, result);
	}

	/**
	 * Passes a test message to the logger.
	 * 
	 * @param msg
	 *            the TestMessage to be captured
	 */
	void send(TestMessage msg) {
		logger.send(msg);
	}

	// ========================================================================
	// Cleanup & Reusing
	// ========================================================================

	/**
	 * Used internally to output the test name in a human-understandable format.
	 * 
	 * @return the name of this test group
	 */
	public String toString() {
		return name;
	}

	/**
	 * Get the parent group for this test group. Groups can be nested to allow storage of hierarchy
	 * information.
	 * 
	 * @return the parent group
	 */
	public TestGroup getGroup() {
		// Null for top-level groups.
		return parent;
	}

	/**
	 * Modify the parent group
	 * 
	 * @param group
	 *            the new parent
	 */
	public void setGroup(TestGroup group) {
		parent = group;
	}

	/**
	 * Get the name of this group
	 * 
	 * @return the name of this group
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of this group
	 * 
	 * @param name
	 *            the new name of this group
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get the start time of this group
	 * 
	 * @return the start time
	 */
	public long getStart() {
		return start;
	}

	/**
	 * Get the stop time of this group
	 * 
	 * @return the stop time
	 */
	public long getStop() {
		return stop;
	}

	/**
	 * Set the new stop time for the group.
	 * 
	 * @param newStopTime
	 *            the stop time
	 */
	public void setStopTime(long newStopTime) {
		// This value also decides isStopped().
		stop = newStopTime;
	}

	/**
	 * Set the new start time for the group.
	 * 
	 * @param newStartTime
	 *            the new start time
	 */
	public void setStartTime(long newStartTime) {
		start = newStartTime;
	}

	/**
	 * Get the logger that owns this group.
	 * 
	 * @return the logger
	 */
	public StandardReportLogger getLogger() {
		return logger;
	}

	/**
	 * Clean up all internal variables and release resources. After this method was called, normal
	 * usage of this class is not possible.
	 */
	protected void dispose() {
		// After this, attribute access and end, beginGroup or beginTest throw
		// NullPointerException.
		logger = null;
		parent = null;
		_properties = null;
	}

} // end class TestGroup
