package com.ellelia.reporting.iterated;

import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestGroupConsts;
import com.ellelia.reporting.TestMessage;

import java.util.Iterator;
import java.util.Vector;

/**
 * A logger that keeps its groups, tests and messages in memory as a tree, so that a report writer
 * can walk it: top-level groups, their sub-groups and tests, and each test's messages.
 */
public abstract class IteratedLogger extends StandardReportLogger {

	/**
	 * The top-level groups, in the order they were begun.
	 */
	private Vector _topLevelGroupsV = new Vector();

	/**
	 * Create a logger for a tool, a version, a machine and a user.
	 * 
	 * @param sTool
	 *            the tool identifying this testing session
	 * @param sToolVersion
	 *            the tool version used
	 * @param sMachine
	 *            the machine the tool was used on
	 * @param sUser
	 *            the user who was running the tool
	 */
	public IteratedLogger(String sTool, String sToolVersion, String sMachine, String sUser) {
		super(sTool, sToolVersion, sMachine, sUser);
	}

	/**
	 * Create a logger for a tool, a version, a machine, a user and a project.
	 * 
	 * @param sTool
	 *            the tool identifying this testing session
	 * @param sToolVersion
	 *            the tool version used
	 * @param sMachine
	 *            the machine the tool was used on
	 * @param sUser
	 *            the user who was running the tool
	 * @param sProjectName
	 *            the project, stored as the session attribute PROJECT when not null
	 */
	public IteratedLogger(String sTool, String sToolVersion, String sMachine, String sUser,
			String sProjectName) {
		this(sTool, sToolVersion, sMachine, sUser);
		setAttribute(TestGroupConsts.PROJECT, sProjectName);
	}

	/**
	 * Iterate the top-level groups in the order they were begun.
	 * 
	 * @return an iterator of IteratedTestGroup
	 */
	public Iterator getTestGroupChildren() {
		return _topLevelGroupsV.iterator();
	}

	/**
	 * Drop the top-level groups that have been stopped.
	 */
	public void removeClosedTopLevelGroupsFromLogger() {
		Iterator i = _topLevelGroupsV.iterator();
		while (i.hasNext()) {
			if (((TestGroup) i.next()).isStopped()) {
				i.remove();
			}
		}
	}

	protected TestGroup createGroup(TestGroup parent, String name) {
		IteratedTestGroup group = new IteratedTestGroup(this, parent, name);
		if (parent == null) {
			_topLevelGroupsV.addElement(group);
		} else {
			((IteratedTestGroup) parent).addChild(group);
		}
		return group;
	}

	protected Test createTest(TestGroup group, String name) {
		return new IteratedTest(group, name);
	}

	/**
	 * Store the result as the test's status. The test joins its group the first time a result
	 * comes for it, so a test that never got one is not written.
	 */
	protected void send(Test test, int result) {
		IteratedTest iteratedTest = (IteratedTest) test;
		if (iteratedTest.getStatus() == Test.UNKNOWN) {
			((IteratedTestGroup) test.getGroup()).addChild(test);
		}
		iteratedTest.setStatus(result);
	}

	protected void send(TestMessage msg) {
		((IteratedTest) msg.getTest()).addChild(msg);
	}
}
