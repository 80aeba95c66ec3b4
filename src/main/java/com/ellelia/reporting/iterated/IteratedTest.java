package com.ellelia.reporting.iterated;

import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestMessage;

import java.util.Iterator;
import java.util.Vector;

/**
 * A test that keeps its status and its messages in the order they were sent.
 */
public class IteratedTest extends Test {

	private int _status = UNKNOWN;
	private Vector _messagesV = new Vector();

	/**
	 * Create a test in the given group.
	 * 
	 * @param owner
	 *            the TestGroup that created this Test
	 * @param name
	 *            the name of this test
	 */
	protected IteratedTest(TestGroup owner, String name) {
		super(owner, name);
	}

	/**
	 * Get the status of this test: the last result sent, or UNKNOWN before any.
	 * 
	 * @return the status
	 */
	public int getStatus() {
		return _status;
	}

	/**
	 * Iterate the messages of this test in the order they were sent.
	 * 
	 * @return an iterator of TestMessage
	 */
	public Iterator getChildren() {
		return _messagesV.iterator();
	}

	void setStatus(int status) {
		_status = status;
	}

	void addChild(TestMessage message) {
		_messagesV.addElement(message);
	}
}
