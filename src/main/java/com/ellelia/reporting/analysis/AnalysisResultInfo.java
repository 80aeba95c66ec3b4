package com.ellelia.reporting.analysis;

import com.ellelia.reporting.TestMessage;
import com.ellelia.reporting.TestedObject;

//********************************************************************************
/**
 * The base of the analysis results: a tested object, with the message, line
 * and error type found there, applied to a test message (TestMessage object).
 * 
 */
public abstract class AnalysisResultInfo {
// Member data
	/** Marks a line or error type that was never set. */
	private static final int _NOT_SET = -1;

	private TestedObject _testedObject = null;
	private String _message = null;
	private int _line = _NOT_SET;
	private int _errorType = _NOT_SET;


//***********************************************************************************************
	/**
	 * Constructs an analysis result for the given tested object.
	 * 
	 * @param testedObject
	 *            the TestedObject this result is about
	 */
	public AnalysisResultInfo(TestedObject testedObject) {
		this(testedObject, null);
	}


//***********************************************************************************************
	/**
	 * Constructs an analysis result for the given tested object, with a
	 * message.
	 * 
	 * @param testedObject
	 *            the TestedObject this result is about
	 * @param message
	 *            the message of this result
	 */
	public AnalysisResultInfo(TestedObject testedObject, String message) {
		_testedObject = testedObject;
		_message = message;
	}


//***********************************************************************************************
	/**
	 * Sets the line the result is reported at.
	 * 
	 * @param line
	 *            the line
	 */
	public void setLine(int line) {
		_line = line;
	}


//***********************************************************************************************
	/**
	 * Sets the error type of the result.
	 * 
	 * @param errorType
	 *            the error type
	 */
	public void setErrorType(int errorType) {
		_errorType = errorType;
	}


//***********************************************************************************************
	/**
	 * Writes the file of the tested object, and the line, message and error
	 * type where they are set, on the message.
	 * 
	 * @param message
	 *            the test message
	 */
	public void applyToMessage(TestMessage message) {
		message.setAttribute(IAnalysisConsts.FILE, _testedObject.getFileName());
		if (_line != _NOT_SET) {
			message.setAttribute(IAnalysisConsts.LINE, _line);
		}
		message.setAttribute(IAnalysisConsts.MESSAGE, _message);
		if (_errorType != _NOT_SET) {
			message.setErrorType(_errorType);
		}
	}

}
