package com.ellelia.reporting.analysis;

import com.ellelia.reporting.TestMessage;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

//********************************************************************************
/**
 * One coverage figure: how many of the items of a category (lines,
 * decisions, ...) in a source file were covered.
 * 
 */
public class CoverageResultInfo implements ICoverageResultInfo {
// Member data
	private String _source = null;
	private String _category = null;
	private int _covered = 0;
	private int _total = 0;


//***********************************************************************************************
	/**
	 * Constructs a coverage figure.
	 * 
	 * @param source
	 *            the source file
	 * @param category
	 *            the category, one of the COV_ constants of ICoverageConsts
	 * @param covered
	 *            how many items were covered
	 * @param total
	 *            how many items there are
	 */
	public CoverageResultInfo(String source, String category, int covered, int total) {
		_source = source;
		_category = category;
		_covered = covered;
		_total = total;
	}


//***********************************************************************************************
	/**
	 * Writes the source under ICoverageConsts.SOURCE and the figure, "covered/total", under
	 * its category, so that several categories can stand on one message.
	 * 
	 * @param message
	 *            the test message
	 */
	public void applyToMessage(TestMessage message) {
		message.setAttribute(ICoverageConsts.SOURCE, _source);
		message.setAttribute(_category, _covered + "/" + _total);
	}


//***********************************************************************************************
	/**
	 * Writes the figure as one Coverage element.
	 * 
	 * @param xmlw
	 *            the writer, inside an open element
	 * @throws XMLStreamException
	 *             when the writer fails
	 */
	public void appendToXMLStream(XMLStreamWriter xmlw) throws XMLStreamException {
		xmlw.writeStartElement("Coverage");
		xmlw.writeAttribute(ICoverageConsts.SOURCE, _source);
		xmlw.writeAttribute("category", _category);
		xmlw.writeAttribute("covered", String.valueOf(_covered));
		xmlw.writeAttribute("total", String.valueOf(_total));
		xmlw.writeEndElement();
	}

}
