package com.ellelia.reporting;

import java.util.Properties;

/**
 * The attribute methods shared by the logger, groups, tests and messages.
 */
public interface AttributeHandler {

	/**
	 * Sets the attribute with the specified name to the given value.
	 * 
	 * @param sKey
	 *            the attribute key
	 * @param sValue
	 *            the attribute value
	 */
	void setAttribute(String sKey, String sValue);

	/**
	 * Sets the attribute with the specified name to the String representation of value.
	 * 
	 * @param sKey
	 *            the attribute key
	 * @param value
	 *            the attribute value
	 */
	void setAttribute(String sKey, long value);

	/**
	 * Get attribute value by the attribute name.
	 * 
	 * @param sKey
	 *            the key of the attribute
	 * @return the value of the attribute, or null if the attribute could not be found
	 */
	String getAttribute(String sKey);

	/**
	 * Get all the attributes.
	 * 
	 * @return the attributes - can be modified
	 */
	Properties getAttributes();
}
