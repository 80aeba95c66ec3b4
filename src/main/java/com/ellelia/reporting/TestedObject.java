package com.ellelia.reporting;

/**
 * The source that an analysis result is about: a parsed file, or a method in it.
 */
public class TestedObject {
	private String _fileName = null;
	private String _symbol = null;

	/**
	 * Create a tested object.
	 * 
	 * @param sFileName
	 *            the file name
	 * @param sSymbol
	 *            the symbol (a method, for example); null for a whole file
	 */
	public TestedObject(String sFileName, String sSymbol) {
		_fileName = sFileName;
		_symbol = sSymbol;
	}

	/**
	 * Get the file name.
	 * 
	 * @return the file name
	 */
	public String getFileName() {
		return _fileName;
	}

	/**
	 * Get the symbol.
	 * 
	 * @return the symbol, or null
	 */
	public String getSymbol() {
		return _symbol;
	}
}
