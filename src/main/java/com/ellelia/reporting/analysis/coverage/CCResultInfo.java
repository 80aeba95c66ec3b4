package com.ellelia.reporting.analysis.coverage;

import com.ellelia.reporting.analysis.CoverageResultInfo;

import java.util.Enumeration;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

//********************************************************************************
/**
 * The coverage results of a session, filled by a code coverage tool and sent
 * when the session ends.
 * 
 */
public class CCResultInfo {
// Member data
	private Vector _coverageResultInfoV = new Vector();


//***********************************************************************************************
	/**
	 * Adds a coverage result.
	 * 
	 * @param covResultInfo
	 *            the coverage result
	 */
	public void addCoverageResultInfo(CoverageResultInfo covResultInfo) {
		_coverageResultInfoV.addElement(covResultInfo);
	}


//***********************************************************************************************
	/**
	 * Tells whether there is no result to send.
	 * 
	 * @return true when no result was added since the last clear
	 */
	public boolean isEmpty() {
		return _coverageResultInfoV.isEmpty();
	}


//***********************************************************************************************
	/**
	 * Drops all the results.
	 */
	public void clear() {
		_coverageResultInfoV.removeAllElements();
	}


//***********************************************************************************************
	/**
	 * Writes one Coverage element per result.
	 * 
	 * @param xmlw
	 *            the writer, inside the open Log element
	 * @throws XMLStreamException
	 *             when the writer fails
	 */
	public void appendToXMLStream(XMLStreamWriter xmlw) throws XMLStreamException {
		Enumeration covResInfoElements = _coverageResultInfoV.elements();
		while (covResInfoElements.hasMoreElements()) {
			((CoverageResultInfo) covResInfoElements.nextElement()).appendToXMLStream(xmlw);
		}
	}

}
