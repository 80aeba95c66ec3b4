package com.ellelia.reporting.analysis;

//********************************************************************************
/**
 * The information of a dynamic analysis result: the test case that ran, its
 * status, and what it was given and gave.
 * 
 */
public interface IDynamicAnalysisResultInfo {

//***********************************************************************************************
	/**
	 * Sets the test case name.
	 * 
	 * @param testCaseName
	 *            the test case name
	 */
	void setTestCaseName(String testCaseName);

//***********************************************************************************************
	/**
	 * Sets the test case ID.
	 * 
	 * @param testCaseID
	 *            the test case ID
	 */
	void setTestCaseID(String testCaseID);

//***********************************************************************************************
	/**
	 * Sets the dynamic analysis type.
	 * 
	 * @param sDynamicAnalysisType
	 *            the dynamic analysis type
	 */
	void setDynamicAnalysisType(String sDynamicAnalysisType);

//***********************************************************************************************
	/**
	 * Sets the symbol.
	 * 
	 * @param symbol
	 *            the symbol
	 */
	void setSymbol(String symbol);

//***********************************************************************************************
	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            the status
	 */
	void setStatus(String status);

//***********************************************************************************************
	/**
	 * Sets the name of the exception thrown.
	 * 
	 * @param exceptionName
	 *            the name of the exception thrown
	 */
	void setExceptionName(String exceptionName);

//***********************************************************************************************
	/**
	 * Sets the stack trace item.
	 * 
	 * @param stackTraceItem
	 *            the stack trace item
	 */
	void setStackTraceItem(String stackTraceItem);

//***********************************************************************************************
	/**
	 * Sets the input.
	 * 
	 * @param input
	 *            the input
	 */
	void setInput(String input);

//***********************************************************************************************
	/**
	 * Sets the outcomes.
	 * 
	 * @param outcomes
	 *            the outcomes
	 */
	void setOutcomes(String outcomes);

//***********************************************************************************************
	/**
	 * Sets the test category.
	 * 
	 * @param testCategory
	 *            the test category
	 */
	void setTestCategory(String testCategory);

//***********************************************************************************************
	/**
	 * Gets the test case name.
	 * 
	 * @return the test case name
	 */
	String getTestCaseName();

//***********************************************************************************************
	/**
	 * Gets the test case ID.
	 * 
	 * @return the test case ID
	 */
	String getTestCaseID();

//***********************************************************************************************
	/**
	 * Gets the dynamic analysis type.
	 * 
	 * @return the dynamic analysis type
	 */
	String getDynamicAnalysisType();

//***********************************************************************************************
	/**
	 * Gets the symbol.
	 * 
	 * @return the symbol
	 */
	String getSymbol();

//***********************************************************************************************
	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	String getStatus();

//***********************************************************************************************
	/**
	 * Gets the name of the exception thrown.
	 * 
	 * @return the name of the exception thrown
	 */
	String getExceptionName();

//***********************************************************************************************
	/**
	 * Gets the stack trace item.
	 * 
	 * @return the stack trace item
	 */
	String getStackTraceItem();

//***********************************************************************************************
	/**
	 * Gets the input.
	 * 
	 * @return the input
	 */
	String getInput();

//***********************************************************************************************
	/**
	 * Gets the test category.
	 * 
	 * @return the test category
	 */
	String getTestCategory();

//***********************************************************************************************
	/**
	 * Gets the outcomes.
	 * 
	 * @return the outcomes
	 */
	String getOutcomes();

}
