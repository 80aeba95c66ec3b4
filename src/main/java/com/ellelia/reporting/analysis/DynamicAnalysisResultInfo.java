package com.ellelia.reporting.analysis;

import com.ellelia.reporting.TestMessage;
import com.ellelia.reporting.TestedObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//********************************************************************************
/**
 * This class implements the IDynamicAnalysisResultInfo interface.  You may use
 * any documented methods and/or constants provided in this class and
 * implemented interface to insert and retrieve any information from this
 * object for using in the test description file.
 * 
 */
public class DynamicAnalysisResultInfo extends AnalysisResultInfo implements
		IDynamicAnalysisResultInfo {
// Member data
	private String _testCaseName = null;
	private String _testCaseID = null;
	private String _symbol = null;
	private String _status = null;
	private String _exceptionName = null;
	private String _outcomes = null;
	private String _input = null;
	private String _stackTraceItem = null;
	/**
	 * The default "Other" is the same text as IAnalysisConsts.OTHER_ANALYSIS. A result built
	 * without a category therefore carries the default one, and applyToMessage treats that value
	 * as "no category chosen".
	 */
	private String _testCategory = "Other";
	private String _sDynamicAnalysisType = null;

	/**
	 * Problem reports and functional requirements are kept in insertion order. When the message is
	 * written, each entry's position becomes the numeric suffix of its attribute name.
	 */
	private Vector _vPRs = null;
	private Vector _vFRs = null;

	// coverage results
	private Vector _coverageResultInfoV = null;
	private Hashtable _testedObjectsCoverages = null;


//***********************************************************************************************
	/**
	 * This constructor initializes the object using the submitted TestedObject,
	 * message, test case name, test case ID and status.
	 * 
	 * @param testedObject
	 *            the TestedObject that uniquely identifies the source that was
	 *            marked (parsed file or method) for this dynamic analysis
	 *            information
	 * @param message
	 *            the message for this dynamic analysis information
	 * @param testCaseName
	 *            the test case name
	 * @param testCaseID
	 *            the test case ID
	 * @param status
	 *            the status
	 * 
	 * @see com.ellelia.reporting.TestedObject
	 */
	public DynamicAnalysisResultInfo(TestedObject testedObject, String message,
			String testCaseName, String testCaseID, String status) {
		// A null testedObject throws a NullPointerException on the next line, because its symbol
		// is read immediately.
		super(testedObject, message);
		// The symbol is copied from the tested object once. A later setSymbol call changes only
		// this result, not the tested object.
		setSymbol(testedObject.getSymbol());
		setTestCaseName(testCaseName);
		setTestCaseID(testCaseID);
		setStatus(status);
		// Every constructor that does not delegate creates these collections. As a result, addPR,
		// addFR and applyToMessage never find them null.
		_vPRs = new Vector();
		_vFRs = new Vector();
		_coverageResultInfoV = new Vector();
		_testedObjectsCoverages = new Hashtable();
	}


//***********************************************************************************************
	/**
	 * This constructor initializes the object using the submitted TestedObject,
	 * line, message, test case name, test case ID and status.
	 * 
	 * @param testedObject
	 *            the TestedObject that uniquely identifies the source that was
	 *            marked (parsed file or method) for this dynamic analysis
	 *            information
	 * @param line
	 *            an integer specifying at which line to report the message
	 * @param message
	 *            the message for this dynamic analysis information
	 * @param testCaseName
	 *            the test case name
	 * @param testCaseID
	 *            the test case ID
	 * @param status
	 *            the status
	 * 
	 * @see com.ellelia.reporting.TestedObject
	 */
	public DynamicAnalysisResultInfo(TestedObject testedObject, int line,
			String message, String testCaseName, String testCaseID,
			String status) {
		// The delegated constructor runs first, so the line from the inherited setLine is set on
		// an otherwise complete object.
		this(testedObject, message, testCaseName, testCaseID, status);
		setLine(line);
	}


//***********************************************************************************************
	/**
	 * This constructor initializes the object using the submitted TestedObject,
	 * line, message, test case name, test case ID and error type.
	 * 
	 * @param testedObject
	 *            the TestedObject that uniquely identifies the source that was
	 *            marked (parsed file or method) for this dynamic analysis
	 *            information
	 * @param line
	 *            an integer specifying at which line to report the message
	 * @param message
	 *            the message for this dynamic analysis information
	 * @param testCaseName
	 *            the test case name
	 * @param testCaseID
	 *            the test case ID
	 * @param errorType
	 *            the error type; 0 means success, anything else failure
	 * 
	 * @see com.ellelia.reporting.TestedObject
	 * @see com.ellelia.reporting.analysis.AnalysisResultInfo
	 */
	public DynamicAnalysisResultInfo(TestedObject testedObject, int line,
			String message, String testCaseName, String testCaseID,
			int errorType) {
		// This overload takes an int error type, so the status text is derived rather than passed
		// in.
		this(testedObject, message, testCaseName, testCaseID, errorType);
		setLine(line);
	}


//***********************************************************************************************
	/**
	 * This constructor initializes the object using the submitted TestedObject,
	 * message, test case name, test case ID and error type.
	 * 
	 * @param testedObject
	 *            the TestedObject that uniquely identifies the source that was
	 *            marked (parsed file or method) for this dynamic analysis
	 *            information
	 * @param message
	 *            the message for this dynamic analysis information
	 * @param testCaseName
	 *            the test case name
	 * @param testCaseID
	 *            the test case ID
	 * @param errorType
	 *            the error type; 0 means success, anything else failure
	 * 
	 * @see com.ellelia.reporting.TestedObject
	 * @see com.ellelia.reporting.analysis.AnalysisResultInfo
	 */
	public DynamicAnalysisResultInfo(TestedObject testedObject, String message,
			String testCaseName, String testCaseID, int errorType) {
		super(testedObject, message);
		setSymbol(testedObject.getSymbol());
		setTestCaseName(testCaseName);
		setTestCaseID(testCaseID);
		// The status text is derived from errorType, and errorType itself is also stored. Example:
		// errorType 0 stores status "success" and error type 0.
		setStatus(getStatus(errorType));
		setErrorType(errorType);
		_vPRs = new Vector();
		_vFRs = new Vector();
		_coverageResultInfoV = new Vector();
		_testedObjectsCoverages = new Hashtable();
	}


//***********************************************************************************************
	/**
	 * This constructor initializes the object using the submitted TestedObject,
	 * line, message, test case name, test case ID, error type and test category.
	 * 
	 * @param testedObject
	 *            the TestedObject that uniquely identifies the source that was
	 *            marked (parsed file or method) for this dynamic analysis
	 *            information
	 * @param line
	 *            an integer specifying at which line to report the message
	 * @param message
	 *            the message for this dynamic analysis information
	 * @param testCaseName
	 *            the test case name
	 * @param testCaseID
	 *            the test case ID
	 * @param errorType
	 *            the error type; 0 means success, anything else failure
	 * @param sTestCategory
	 *            the test category
	 * 
	 * @see com.ellelia.reporting.TestedObject
	 * @see com.ellelia.reporting.analysis.AnalysisResultInfo
	 */
	public DynamicAnalysisResultInfo(TestedObject testedObject, int line,
			String message, String testCaseName, String testCaseID,
			int errorType, String sTestCategory) {
		this(testedObject, message, testCaseName, testCaseID, errorType, sTestCategory);
		setLine(line);
	}


//***********************************************************************************************
	/**
	 * This constructor initializes the object using the submitted TestedObject,
	 * message, test case name, test case ID, error type and test category.
	 * 
	 * @param testedObject
	 *            the TestedObject that uniquely identifies the source that was
	 *            marked (parsed file or method) for this dynamic analysis
	 *            information
	 * @param message
	 *            the message for this dynamic analysis information
	 * @param testCaseName
	 *            the test case name
	 * @param testCaseID
	 *            the test case ID
	 * @param errorType
	 *            the error type; 0 means success, anything else failure
	 * @param sTestCategory
	 *            the test category
	 * 
	 * @see com.ellelia.reporting.TestedObject
	 * @see com.ellelia.reporting.analysis.AnalysisResultInfo
	 */
	public DynamicAnalysisResultInfo(TestedObject testedObject, String message,
			String testCaseName, String testCaseID, int errorType, String sTestCategory) {
		super(testedObject, message);
		setSymbol(testedObject.getSymbol());
		setTestCaseName(testCaseName);
		setTestCaseID(testCaseID);
		setStatus(getStatus(errorType));
		setErrorType(errorType);
		// A null sTestCategory replaces the "Other" default with null. applyToMessage would then
		// pass that null to setTestCategory.
		setTestCategory(sTestCategory);
		_vPRs = new Vector();
		_vFRs = new Vector();
		_coverageResultInfoV = new Vector();
		_testedObjectsCoverages = new Hashtable();
	}


//***********************************************************************************************
	private String getStatus(int errorType) {
		String result = "success";

		switch (errorType) {
		case 0:
			result = "success";
			break;
		case 1:
			result = "failure";
			break;
		case 3:
			result = "failure";
			break;
		case 4:
			result = "failure";
			break;
		case 5:
			result = "failure";
			break;
		case 6:
			result = "failure";
			break;
		case 7:
			result = "failure";
			break;
		case 8:
			result = "failure";
			break;
		case 9:
			result = "failure";
			break;
		case 10:
			result = "failure";
			break;
		default:
			result = "failure";
			break;
		}

		return result;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setTestCaseName(java.lang.String)
	 */
	public void setTestCaseName(String testCaseName) {
		_testCaseName = testCaseName;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setTestCaseID(java.lang.String)
	 */
	public void setTestCaseID(String testCaseID) {
		_testCaseID = testCaseID;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setDynamicAnalysisType(java.lang.String)
	 */
	public void setDynamicAnalysisType(String sDynamicAnalysisType) {
		_sDynamicAnalysisType = sDynamicAnalysisType;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setSymbol(java.lang.String)
	 */
	public void setSymbol(String symbol) {
		_symbol = symbol;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setStatus(java.lang.String)
	 */
	public void setStatus(String status) {
		// A status set here replaces the one derived from the error type. The stored error type is
		// left as it was.
		_status = status;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setExceptionName(java.lang.String)
	 */
	public void setExceptionName(String exceptionName) {
		_exceptionName = exceptionName;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setStackTraceItem(java.lang.String)
	 */
	public void setStackTraceItem(String stackTraceItem) {
		_stackTraceItem = stackTraceItem;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setInput(java.lang.String)
	 */
	public void setInput(String input) {
		_input = input;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setOutcomes(java.lang.String)
	 */
	public void setOutcomes(String outcomes) {
		_outcomes = outcomes;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#setTestCategory(java.lang.String)
	 */
	public void setTestCategory(String testCategory) {
		_testCategory = testCategory;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getTestCaseName()
	 */
	public String getTestCaseName() {
		return _testCaseName;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getTestCaseID()
	 */
	public String getTestCaseID() {
		return _testCaseID;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getDynamicAnalysisType()
	 */
	public String getDynamicAnalysisType() {
		return _sDynamicAnalysisType;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getSymbol()
	 */
	public String getSymbol() {
		return _symbol;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getStatus()
	 */
	public String getStatus() {
		return _status;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getExceptionName()
	 */
	public String getExceptionName() {
		return _exceptionName;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getStackTraceItem()
	 */
	public String getStackTraceItem() {
		return _stackTraceItem;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getInput()
	 */
	public String getInput() {
		return _input;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getTestCategory()
	 */
	public String getTestCategory() {
		return _testCategory;
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.IDynamicAnalysisResultInfo#getOutcomes()
	 */
	public String getOutcomes() {
		return _outcomes;
	}


//***********************************************************************************************
	/**
	 * Adds a problem report (PR) to the dynamic analysis result.
	 * 
	 * @param pr
	 *            the problem report
	 */
	public void addPR(PRProperty pr) {
		// The order of calls decides the attribute suffix: the first report added is written as
		// "PR0", the second as "PR1".
		_vPRs.add(pr);
	}


//***********************************************************************************************
	/**
	 * Adds a functional requirement (FR) to the dynamic analysis result.
	 * 
	 * @param fr
	 *            the functional requirement
	 */
	public void addFR(FRProperty fr) {
		// The numbering works as for problem reports: the first requirement added is written as
		// "FR0", the second as "FR1".
		_vFRs.add(fr);
	}


//***********************************************************************************************
	/**
	 * Adds a coverage result info to the dynamic analysis result. Null values
	 * are ignored.
	 * 
	 * @param covResultInfo
	 *            the coverage result info to be added
	 */
	public void addCoverageResultInfo(ICoverageResultInfo covResultInfo) {
		if (covResultInfo != null) {
			_coverageResultInfoV.addElement(covResultInfo);
		}
	}


//***********************************************************************************************
	/**
	 * Accepts a coverage result info for another tested object; the submitted
	 * values are currently ignored.
	 * 
	 * @param testedObject
	 *            the tested object the coverage belongs to
	 * @param coverageResultInfo
	 *            the coverage result info for the tested object
	 */
	public void addTestedObjectCoverage(TestedObject testedObject,
			CoverageResultInfo coverageResultInfo) {
	}


//***********************************************************************************************
	/**
	 * @see com.ellelia.reporting.analysis.AnalysisResultInfo#applyToMessage(com.ellelia.reporting.TestMessage)
	 */
	public void applyToMessage(TestMessage message) {
		// Superclass values are applied first, and the attributes of this class are set afterwards
		// on the same message.
		super.applyToMessage(message);
		
		// Each attribute is set only when its value is non-null. An unset field leaves no
		// attribute at all rather than an empty one.
		if (getTestCaseName() != null) {
			message.setAttribute("testcase_name", getTestCaseName());
		}

		if (getTestCaseID() != null) {
			message.setAttribute("testcase_id", getTestCaseID());
		}

		if (getSymbol() != null) {
			message.setAttribute("symbol", getSymbol());
		}

		if (getStatus() != null) {
			message.setAttribute("status", getStatus());
		}

		if (getExceptionName() != null) {
			message.setAttribute("exception_name", getExceptionName());
		}

		if (getStackTraceItem() != null) {
			message.setAttribute("stack_trace_item", getStackTraceItem());
		}

		if (getInput() != null) {
			message.setAttribute("input", getInput());
		}

		if (getOutcomes() != null) {
			message.setAttribute("outcomes", getOutcomes());
		}

		if (getDynamicAnalysisType() != null) {
			message.setAttribute(IAnalysisConsts.DYNAMIC_ANALYSIS_TYPE, getDynamicAnalysisType());
		}

		// only override the default category
		if (IAnalysisConsts.OTHER_ANALYSIS.equals(message.getTestCategory())) {
			// Calling equals on the constant means a message whose category is null is left
			// unchanged. A category already set to anything other than "Other" is kept as well.
			message.setTestCategory(getTestCategory());
		}

		// The loop index is passed as the suffix, giving keys PR0, PR1, ... in the order added.
		// The numbering starts again at 0 for the FR loop.
		for (int i = 0; i < _vPRs.size(); i++) {
			PRProperty pr = (PRProperty) _vPRs.get(i);

			pr.applyToMessage(message, i);
		}

		for (int i = 0; i < _vFRs.size(); i++) {
			FRProperty fr = (FRProperty) _vFRs.get(i);

			fr.applyToMessage(message, i);
		}

		// Coverage results are applied last, in the order they were added.
		if ((_coverageResultInfoV != null) && (_coverageResultInfoV.size() > 0)) {
			Enumeration covResInfoElements = _coverageResultInfoV.elements();

			while (covResInfoElements.hasMoreElements()) {
				CoverageResultInfo covResultInfo = (CoverageResultInfo) covResInfoElements.nextElement();
				covResultInfo.applyToMessage(message);
			}
		}
	}

}
