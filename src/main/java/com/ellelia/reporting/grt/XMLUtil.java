package com.ellelia.reporting.grt;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Makes and writes DOM documents.
 */
public class XMLUtil {

	private XMLUtil() {
	}

	/**
	 * Create a new, empty DOM document.
	 * 
	 * @return the document
	 * @throws ParserConfigurationException
	 *             when no document builder can be had
	 */
	public static Document getCleanXmlDocument() throws ParserConfigurationException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/**
	 * Write the document onto the stream as XML.
	 * 
	 * @param document
	 *            the document
	 * @param stream
	 *            the stream
	 * @throws IOException
	 *             when the stream fails
	 * @throws TransformerException
	 *             when the document cannot be written
	 * @throws GrtReportWriterException
	 *             when there is no stream to write on
	 */
	public static void writeXmlDocument(Document document, OutputStream stream)
			throws IOException, TransformerException, GrtReportWriterException {
		if (stream == null) {
			throw new GrtReportWriterException("XMLUtil: no stream to write on");
		}
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(stream));
		stream.flush();
	}
}
