package com.ellelia.reporting;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A TestMessage contains information about one problem reported by a Test.
 */
public class TestMessage implements AttributeHandler, TestMessageConsts {
	//
	// Fields
	//
	private Test _test;
	/**
	 * Every constructor fills error_type and test_category, so both keys are present unless
	 * removed through getAttributes() or replaced by setProperties.
	 */
	private Properties _properties;

	//
	// Constants
	//
	public static final String _FILE_NAME_KEY = "file";
	/**
	 * These keys share one table with custom attributes, so a custom attribute with one of these
	 * names overwrites the fixed field.
	 */
	public static final String _LINE_NUMBER_KEY = "line";
	public static final String _MESSAGE_KEY = "message";

	// ========================================================================
	// Initialization
	// ========================================================================
	/**
	 * Create a message belonging to a new unnamed test. If testCategory is null, it is
	 * initialized to "Other".
	 * 
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 */
	public TestMessage(int errorType, String testCategory) {
		// The new Test has no group, so end() throws NullPointerException unless setTest supplies
		// a test that has one.
		this(new Test(), errorType, testCategory);
	}

	/**
	 * Constructor used when file name and message are not known. If testCategory is null, it is
	 * initialized to "Other".
	 * 
	 * @param test
	 *            the parent test
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 */
	TestMessage(Test test, int errorType, String testCategory) {
		_properties = new Properties();

		_test = test;

		// Stored as a decimal string, e.g. 2 becomes "2"; getErrorType parses it back.
		_properties.setProperty("error_type", String.valueOf(errorType));
		// A null category becomes "Other" in every constructor and in setTestCategory.
		if (testCategory == null) {
			testCategory = "Other";
		}
		_properties.setProperty("test_category", testCategory);

	}

	/**
	 * Constructor used when the message is described by a set of properties. If testCategory is
	 * null, it is initialized to "Other".
	 * 
	 * @param test
	 *            the parent test
	 * @param properties
	 *            other properties
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 */
	TestMessage(Test test, Properties properties, int errorType, String testCategory) {

		_properties = new Properties();

		_test = test;

		// Copy all the given properties
		Enumeration e = properties.keys();
		// Every key and value must be a String. Other keys throw ClassCastException, and a
		// non-String value reads back as null, which setProperty rejects with
		// NullPointerException.
		while (e.hasMoreElements()) {
			String sNextKey = (String) e.nextElement();
			String sNextValue = properties.getProperty(sNextKey);

			_properties.setProperty(sNextKey, sNextValue);
		}
		// Written after the copy, so these override any error_type or test_category in the given
		// properties.
		_properties.setProperty("error_type", String.valueOf(errorType));
		if (testCategory == null) {
			testCategory = "Other";
		}
		_properties.setProperty("test_category", testCategory);
	}

	/**
	 * Full constructor. If testCategory is null, it is initialized to "Other".
	 * 
	 * @param test
	 *            the parent test
	 * @param sFileName
	 *            the file name of the failure
	 * @param line
	 *            the line number of the failure
	 * @param sMessage
	 *            the message associated with the failure
	 * @param errorType
	 *            the type/severity of the failure
	 * @param testCategory
	 *            the category of the failure
	 */
	TestMessage(Test test, String sFileName, long line, String sMessage, int errorType,
			String testCategory) {

		this._properties = new Properties();
		this._test = test;

		if (sFileName != null) {
			_properties.setProperty(_FILE_NAME_KEY, sFileName);
		}
		if (sMessage != null) {
			_properties.setProperty(_MESSAGE_KEY, sMessage);
		}
		// Always written here, so getLine() returns the given value. The other constructors leave
		// the key out, and getLine() then returns 0.
		_properties.setProperty(_LINE_NUMBER_KEY, String.valueOf(line));
		_properties.setProperty("error_type", String.valueOf(errorType));
		if (testCategory == null) {
			testCategory = "Other";
		}
		_properties.setProperty("test_category", testCategory);

	}

	/**
	 * Constructor without a line number.
	 */
	TestMessage(Test test, String sFileName, String message, int errorType, String testCategory) {
		this._properties = new Properties();
		this._test = test;
		if (sFileName != null) {
			_properties.setProperty(_FILE_NAME_KEY, sFileName);
		}
		if (message != null) {
			_properties.setProperty(_MESSAGE_KEY, message);
		}

		_properties.setProperty("error_type", String.valueOf(errorType));
		if (testCategory == null) {
			testCategory = "Other";
		}
		_properties.setProperty("test_category", testCategory);
	}

	/**
	 * Constructor without a file name or line number.
	 */
	TestMessage(Test test, String message, int errorType, String testCategory) {
		this._test = test;
		this._properties = new Properties();
		if (message != null) {
			_properties.setProperty(_MESSAGE_KEY, message);
		}

		_properties.setProperty("error_type", String.valueOf(errorType));
		if (testCategory == null) {
			testCategory = "Other";
		}
		_properties.setProperty("test_category", testCategory);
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
	 * Sets the attribute with the specified name to the String representation of value.
	 * 
	 * @param sKey
	 *            the attribute key
	 * @param value
	 *            the attribute value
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
		// A null key is not filtered here, so Properties.getProperty(null) throws
		// NullPointerException.
		return _properties.getProperty(sKey);
	}

	/**
	 * Returns all the attributes of this message.
	 * 
	 * @return an object that will contain the attributes - can be modified
	 */
	public Properties getAttributes() {
		return _properties;
	}

	// ========================================================================
	// Methods
	// ========================================================================

	/**
	 * Commit the message by sending it through its test.
	 */
	public void end() {
		// Sends through the test to its group's logger, and each call sends again.
		_test.send(this);
	}

	/**
	 * Set the test for this TestMessage.
	 * 
	 * @param test
	 *            the test
	 */
	public void setTest(Test test) {
		this._test = test;
	}

	/**
	 * Get the test for this TestMessage.
	 * 
	 * @return the test
	 */
	public Test getTest() {
		return _test;
	}

	/**
	 * Get the name of the file which this message references.
	 * 
	 * @return the file name
	 */
	public String getName() {
		return _properties.getProperty(_FILE_NAME_KEY);
	}

	/**
	 * Get the line number of the place in the code where the error was found.
	 * 
	 * @return the line number
	 */
	public long getLine() {
		long result = 0;
		String sLineNumber = _properties.getProperty(_LINE_NUMBER_KEY);
		try {
			// A missing key passes null, which Long.parseLong rejects with NumberFormatException.
			// So both a missing and a malformed line give 0.
			result = Long.parseLong(sLineNumber);
		} catch (NumberFormatException nf) {
			// Illegal line number - probably blank
			result = 0;
		}
		return result;
	}

	/**
	 * Get the message associated with this failure/error.
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return _properties.getProperty(_MESSAGE_KEY);
	}

	/**
	 * Get the error type for this message.
	 * 
	 * @return the error type
	 */
	public int getErrorType() {
		String sErrorType = _properties.getProperty("error_type");
		if (sErrorType != null) {
			// A non-numeric error_type throws NumberFormatException here. Only a missing key falls
			// back to 1.
			return Integer.parseInt(sErrorType);
		} else {
			return 1;
		}
	}

	/**
	 * Set the error type for this message.
	 * 
	 * @param errorType
	 *            the error type
	 */
	public void setErrorType(int errorType) {
		_properties.setProperty("error_type", String.valueOf(errorType));
	}

	/**
	 * Get the category of the message (syntax, performance, stylistic, etc.)
	 * 
	 * @return the category
	 */
	public String getTestCategory() {
		String sTestCategory = _properties.getProperty("test_category");
		if (sTestCategory != null) {
			return sTestCategory;
		} else {
			return "Other";
		}
	}

	/**
	 * Set the category of the message (syntax, performace, stylistic, etc.)
	 * 
	 * @param testCategory
	 *            the category
	 */
	public void setTestCategory(String testCategory) {
		if (testCategory == null) {
			testCategory = "Other";
		}
		_properties.setProperty("test_category", testCategory);
	}

	/**
	 * Set the value of the specified property for this test message.
	 * 
	 * @param name
	 *            the property name
	 * @param value
	 *            the value String for the property
	 */
	public void setProperty(String name, String value) {
		if (name != null && value != null) {
			_properties.setProperty(name, value);
		}
	}

	/**
	 * Get the properties for this test message.
	 * 
	 * @return the properties
	 */
	public Properties getProperties() {
		return _properties;
	}

	/**
	 * Set the properties for this test message.
	 * 
	 * @param properties
	 *            the properties
	 */
	public void setProperties(Properties properties) {
		// Replaces the table without re-adding error_type or test_category. A null table makes
		// later calls throw NullPointerException.
		_properties = properties;
	}

	/**
	 * Clean up all internal variables and release resources. After this method was called, normal
	 * usage of this class is not possible.
	 */
	protected void dispose() {
		_test = null;
		_properties = null;
	}

	/**
	 * Adds the specified attributes (key-value pairs) to the attributes of this message.
	 * 
	 * @param attributes
	 *            a Properties object that contains the custom message attributes
	 * @see setAttribute
	 * */
	public void addProperties(Properties attributes) {
		// Goes through setAttribute, so null values are skipped. Incoming keys, including
		// error_type and test_category, overwrite existing ones, and every key must be a String.
		Enumeration keys = attributes.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = attributes.getProperty(key);
			setAttribute(key, value);
		}
	}

} // end class TestMessage
