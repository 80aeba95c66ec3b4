package com.ellelia.reporting.iterated;

import com.ellelia.reporting.StandardReportLogger;
import com.ellelia.reporting.TestGroup;

import java.util.Iterator;
import java.util.Vector;

/**
 * A group that keeps its sub-groups and tests in the order they were added.
 */
public class IteratedTestGroup extends TestGroup {

	private Vector _childrenV = new Vector();

	/**
	 * Create a group owned by the given logger.
	 * 
	 * @param logger
	 *            the log that created this group
	 * @param parent
	 *            the parent group, null for a top-level group
	 * @param name
	 *            the name of this group
	 */
	protected IteratedTestGroup(StandardReportLogger logger, TestGroup parent, String name) {
		super(logger, parent, name);
	}

	/**
	 * Iterate the sub-groups and tests of this group in the order they were added.
	 * 
	 * @return an iterator of IteratedTestGroup and IteratedTest
	 */
	public Iterator getChildren() {
		return _childrenV.iterator();
	}

	/**
	 * The start time read back from a stored log. Nothing here reads a log back, so it is 0 and
	 * the group's own start time stands.
	 * 
	 * @return 0
	 */
	public long getReadStartTime() {
		return 0;
	}

	/**
	 * The stop time read back from a stored log. Nothing here reads a log back, so it is 0 and the
	 * group's own stop time stands.
	 * 
	 * @return 0
	 */
	public long getReadStopTime() {
		return 0;
	}

	void addChild(Object child) {
		_childrenV.addElement(child);
	}
}
