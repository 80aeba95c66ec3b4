package com.ellelia.reporting.analysis;

import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestMessage;
import com.ellelia.reporting.TestedObject;

/**
 * This class associates a problem report (PR) with a tested object and writes
 * it to a test message.
 * 
 */
public class PRInfo extends AnalysisResultInfo implements IAnalysisConsts {
// Member data
	private String _pr = null;


//***********************************************************************************************
	/**
	 * Constructs a new analysis result info object holding the given problem
	 * report for the given tested object.
	 * 
	 * @param testedObject
	 *            the TestedObject to associate this analysis result info
	 *            with
	 * @param pr
	 *            the problem report
	 * @see com.ellelia.reporting.TestedObject
	 */
	public PRInfo(TestedObject testedObject, String pr) {
		// Only the tested object is passed up; this constructor gives no message, line or error
		// type.
		super(testedObject);
		setPR(pr);
	}


//***********************************************************************************************
	private void setPR(String pr) {
		_pr = pr;
	}


//***********************************************************************************************
	private String getPR() {
		return _pr;
	}


//***********************************************************************************************
	/**
	 * Applies the analysis result info to a new message of the specified test,
	 * created by Test.beginMessage (int, String). Nothing happens if the test
	 * is null.
	 * 
	 * @param test
	 *            the test to apply the analysis result info to.
	 */
	public void applyToTest(Test test) {
		if (test != null) {
			// Every message begins in the "Other" category and is ended within this method.
			TestMessage message = test.beginMessage(0,
					IAnalysisConsts.OTHER_ANALYSIS);

			// The superclass attributes and the PR go onto the same open message, which is ended
			// only after both are set.
			super.applyToMessage(message);

			// The bare "PR" key is written, unlike PRProperty, which appends an index such as
			// "PR0".
			if (getPR() != null) {
				message.setAttribute(IAnalysisConsts.PR_KEY, getPR());
			}

			// End the message.
			message.end();
		}
	}

}
