package com.ellelia.reporting.analysis;

import com.ellelia.reporting.TestMessage;

//********************************************************************************
/**
 * This class represents a functional requirement property of a dynamic analysis
 * result and performs the application of this property to a test message
 * (TestMessage object).
 * 
 * 
 */
public class FRProperty {
// Member data
	private String _id = null;


//***********************************************************************************************
	/**
	 * Constructs a functional requirements property with the given id.
	 * 
	 * @param id
	 *            the id
	 */
	public FRProperty(String id) {
		_id = id;
	}


//***********************************************************************************************
	/**
	 * Constructs a functional requirements property with the given id.
	 * 
	 * @param id
	 *            the id
	 */
	public FRProperty(int id) {
		// The decimal text of the int is stored, so FRProperty(42) and FRProperty("42") write the
		// same value.
		_id = Integer.toString(id);
	}


//***********************************************************************************************
	void applyToMessage(TestMessage message, int suffix) {
		// A null id writes nothing, but its index is still used up. The keys can therefore have
		// gaps, e.g. FR0 and FR2 without FR1.
		if (_id != null) {
			message.setAttribute(IAnalysisConsts.FR_KEY + suffix, _id);
		}
	}

}
