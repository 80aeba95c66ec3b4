package com.ellelia.reporting.analysis;

import com.ellelia.reporting.TestMessage;

//********************************************************************************
/**
 * This class represents a problem report property of an analysis result
 * and performs the application of this property to a test message (TestMessage
 * object).
 * 
 * 
 */
public class PRProperty {
// Member data
	private String _id = null;


//***********************************************************************************************
	/**
	 * Constructs a problem report info with the given id.
	 * 
	 * @param id
	 *            the id
	 */
	public PRProperty(String id) {
		_id = id;
	}


//***********************************************************************************************
	/**
	 * Constructs a problem report info with the given id.
	 * 
	 * @param id
	 *            the id
	 */
	public PRProperty(int id) {
		// The decimal text of the int is stored, so PRProperty(7) and PRProperty("7") write the
		// same value.
		_id = Integer.toString(id);
	}


//***********************************************************************************************
	void applyToMessage(TestMessage message, int suffix) {
		// A null id writes nothing, but its index is still used up, so PR1 can be missing while
		// PR0 and PR2 are present.
		if (_id != null) {
			message.setAttribute(IAnalysisConsts.PR_KEY + suffix, _id);
		}
	}

}
