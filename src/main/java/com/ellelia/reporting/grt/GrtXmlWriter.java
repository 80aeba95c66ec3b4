/*
 * Serializes the test results held by a GrtDOMLogger as a UTF-8 XML document through a StAX stream
 * writer. writeGrtReport keeps the logger and the output stream in fields that the stream helpers
 * read, then writes a Log element carrying the logger's metadata and Property children. Below it
 * comes either the code coverage data or every stopped top-level group, walked recursively into
 * nested groups, tests and their messages. A debug copy can go to a file when a system property is
 * set, and the given stream is written only when the DC is enabled.
 */
package com.ellelia.reporting.grt;

import com.ellelia.reporting.Test;
import com.ellelia.reporting.TestGroup;
import com.ellelia.reporting.TestMessage;
import com.ellelia.reporting.analysis.coverage.CCResultInfo;
import com.ellelia.reporting.iterated.IteratedTest;
import com.ellelia.reporting.iterated.IteratedTestGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This Class writes report to GRT in the xml format:
 * a Log element containing Group elements, which contain
 * Property, Test and nested Group elements. Tests contain
 * Property and Message elements.
 *
 * @see IGrtReportWriter
 */
public class GrtXmlWriter implements IGrtXmlConsts, IGrtReportWriter {

	/**
	 * Used both as the byte encoding of the stream writer and in the XML declaration, so the
	 * declared encoding matches the bytes written.
	 */
	private static final String _UTF_8_ENCODING = "UTF-8";
	private Document _document = null;
	private GrtDOMLogger _logger = null;
	/**
	 * Target of the DC write, set on each writeGrtReport call; the caller keeps ownership, since
	 * closing the XMLStreamWriter at the end does not close the underlying stream.
	 */
	private OutputStream _out = null;
    
    /**
     * Non-null value indicates that we should put the result of code coverage plugin into the xml stream(and DC!).
     */
    private CCResultInfo _ccInfo = null;

    /**
     * Prefix of the log messages written by GrtXmlWriter methods
     */
    private static final String _GRT_XML_WRITER_MESSAGE = "GrtXmlWriter:";
    
    /**
     * Creates a instance of GrtXmlWriter with Code Coverage.
     */
    public GrtXmlWriter(CCResultInfo ccInfo) {
        GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":GrtXmlWriter(CCResultInfo)");
        // With a non-null value, every document written by this instance carries the coverage
        // output in place of the group tree.
        _ccInfo = ccInfo;
    }
    
	/**
	 *  Creates a instance of GrtXmlWriter
	 **/
	public GrtXmlWriter() {
        // Leaves _ccInfo null, so documents carry the closed top-level groups.
        GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":GrtXmlWriter");
    }
    
	/**
	 * This method writes logger to outputStream
	 * including conversion to  xml format
	 * 
	 * @throws GrtReportWriterException
	 */
	public void writeGrtReport(GrtDOMLogger logger, OutputStream outputStream)
		throws GrtReportWriterException, IOException {
        GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE
            + ":writeGrtReport" + " logger=" + logger
            + " outputStream=" + outputStream);
		// Both fields must be set before any stream helper runs, because the Log attributes and
		// the group walk read _logger; a later call replaces both.
		_logger = logger;
        _out = outputStream;
		
        try {
            //LOGXML feature
            //If -Dgrs.debug.xml.prefix is specified, this method will
            //write xml to the file.
            String localOutputXMLFileName = System.getProperty("grs.debug.xml.prefix");
            // The debug copy is written before the DC write from the same logger, so each target
            // receives a complete document of its own.
            if (localOutputXMLFileName != null) {//"for debug only"
                try {
                    File f = null;
                    String sParentDir = System.getProperty("grs.debug.parent.dir");
                    if (sParentDir != null) {
                        f = GrtLogger.createLogFile(sParentDir, localOutputXMLFileName, ".xml");
                    } else {
                        // File.createTempFile needs a prefix of at least three characters,
                        // otherwise it throws IllegalArgumentException, which ends in the
                        // Throwable catch below.
                        f = File.createTempFile(localOutputXMLFileName, ".xml");
                    } /*else*/
                    FileOutputStream fos = new FileOutputStream(f);
                    try {
                        writeGrtReportToXMLStream(fos);
                    } finally {
                        // Closing in finally releases the file even when the write throws, as the
                        // StAX close leaves fos open.
                        fos.close();
                    }
                } catch (Throwable thr) {//debug output failures are only logged
                    // Throwable covers FactoryConfigurationError and XMLStreamException as well,
                    // so a failing debug copy never prevents the DC write that follows.
                    GrtLogger.logThrowable("GrtXmlWriter::writeGrtReport(" + logger
                            + "," + outputStream + ")", thr);
                } /*try/catch*/
            } /* if localOutputXMLFileName != null*/
            //Write report to the DC at the end!
            if ( GrtLogger.isDCEnabled() )
                writeGrtReportToXMLStream(_out);
            else GrtLogger.logMsg("INFO. GrtXmlWriter::writeGrtReport("
                    + logger + "," + outputStream + ")"
                    + "   GrtLogger.isDCEnabled() == FALSE");
        } catch (FactoryConfigurationError e) {
            // Only the DC write can reach these catches; both become GrtReportWriterException
            // carrying the message alone, so the original stack trace survives only in the log.
            // Unchecked exceptions, such as IllegalArgumentException for an unknown test status,
            // pass out unwrapped.
            GrtLogger.logThrowable("GrtXmlWriter::writeGrtReport(" + logger
                    + "," + outputStream + ")",e);
            throw new GrtReportWriterException(e.getMessage());
        } catch (XMLStreamException e) {
            GrtLogger.logThrowable("GrtXmlWriter::writeGrtReport(" + logger
                    + "," + outputStream + ")",e);
            throw new GrtReportWriterException(e.getMessage());
        }
	}
    
    /**
     * Writes the whole report as an XML document to the given stream.
     */
    private void writeGrtReportToXMLStream(OutputStream stream)
            throws FactoryConfigurationError, XMLStreamException {
        // Order matters: XML declaration, Log start tag with its attributes and Property children,
        // then the body, then the end of the document.
        XMLStreamWriter xmlw = startXMLStreamWriter(stream);
        appendLogTagToXMLStream(xmlw);
        // When coverage info is present, no groups are written at all.
        if ( _ccInfo != null ) {
            _ccInfo.appendToXMLStream(xmlw);
        } else appendAllClosedTopLevelGroupsToXMLStream(xmlw);
        // The Log element is never closed explicitly; writeEndDocument closes every start tag
        // still open, which emits the closing Log tag.
        endXMLStreamWriter(xmlw);
    }
	
    private XMLStreamWriter startXMLStreamWriter(OutputStream stream) 
                                        throws FactoryConfigurationError, XMLStreamException{
        // A new factory is looked up on each write; a broken StAX configuration shows up here as
        // FactoryConfigurationError.
        XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
        XMLStreamWriter xmlw = xmlof.createXMLStreamWriter(stream,_UTF_8_ENCODING);
        xmlw.writeStartDocument(_UTF_8_ENCODING,"1.0");
        return xmlw;
    }
    
    private void endXMLStreamWriter(XMLStreamWriter xmlw) throws XMLStreamException{
        xmlw.writeEndDocument();
        // Flushing before close pushes buffered bytes into the stream, which stays open for its
        // owner.
        xmlw.flush();
        xmlw.close();
    }

	private Element createLogTag() {
        GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":createLogTag");
        Element logTag = _document.createElement("Log");

		String sLoggerVersion =prepareXMLString(_logger.getLoggerVersion());
        logTag.setAttribute("log_version", sLoggerVersion);

		String sTool = prepareXMLString(_logger.getTool());
        logTag.setAttribute("tool", sTool);

		String sToolVersion = prepareXMLString(_logger.getToolVersion());
        logTag.setAttribute("version", sToolVersion);

		String sMachine = prepareXMLString(_logger.getMachine());
        logTag.setAttribute("machine", sMachine);

		String sUser = prepareXMLString(_logger.getUser());
        logTag.setAttribute("user", sUser);

        logTag.setAttribute("start", Long.toString(_logger.getStart()));
        logTag.setAttribute("stop", Long.toString(_logger.getStop()));

		String sOSName = prepareXMLString(_logger.getOSName());
        logTag.setAttribute("os", sOSName);

		String sOSArch = prepareXMLString(_logger.getOSArch());
        logTag.setAttribute("os_arch", sOSArch);

		String sOsVersion = prepareXMLString(_logger.getOSVersion());
        logTag.setAttribute("os_ver", sOsVersion);
        
        //Time zone
        String sTimeZoneID = _logger.getTimeZone();
        if ( sTimeZoneID == null ) sTimeZoneID = TimeZone.getDefault().getID();
        sTimeZoneID = prepareXMLString(sTimeZoneID);
        logTag.setAttribute("time_zone", sTimeZoneID);
        
		appendAttributes(logTag, _logger.getAttributes());
        GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":createLogTag" + "() return " + logTag);
		return logTag;
	}
    
    private void appendLogTagToXMLStream(XMLStreamWriter xmlw)
                                throws XMLStreamException {
        GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":appendLogTagToXMLStream");
        // Every writeAttribute call must come before the first child element, because StAX accepts
        // attributes only directly after a start tag, so the Property children appended at the end
        // must stay last.
        xmlw.writeStartElement("Log");
    
        String sLoggerVersion =prepareXMLString(_logger.getLoggerVersion());
        xmlw.writeAttribute("log_version", sLoggerVersion);
    
        String sTool = prepareXMLString(_logger.getTool());
        xmlw.writeAttribute("tool", sTool);
    
        String sToolVersion = prepareXMLString(_logger.getToolVersion());
        xmlw.writeAttribute("version", sToolVersion);
    
        String sMachine = prepareXMLString(_logger.getMachine());
        xmlw.writeAttribute("machine", sMachine);
    
        String sUser = prepareXMLString(_logger.getUser());
        xmlw.writeAttribute("user", sUser);
    
        // Start and stop are written as raw long values, without any date formatting.
        xmlw.writeAttribute("start", Long.toString(_logger.getStart()));
        xmlw.writeAttribute("stop", Long.toString(_logger.getStop()));
    
        String sOSName = prepareXMLString(_logger.getOSName());
        xmlw.writeAttribute("os", sOSName);
    
        String sOSArch = prepareXMLString(_logger.getOSArch());
        xmlw.writeAttribute("os_arch", sOSArch);
    
        String sOsVersion = prepareXMLString(_logger.getOSVersion());
        xmlw.writeAttribute("os_ver", sOsVersion);
    
        //Time zone
        String sTimeZoneID = _logger.getTimeZone();
        // A logger without a time zone gets the JVM default zone id, for example "Europe/Paris",
        // instead of leaving the attribute out.
        if ( sTimeZoneID == null ) sTimeZoneID = TimeZone.getDefault().getID();
        sTimeZoneID = prepareXMLString(sTimeZoneID);
        xmlw.writeAttribute("time_zone", sTimeZoneID);
        
        appendAttributesToXMLStream(xmlw, _logger.getAttributes());
        GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":appendLogTagToXMLStream" + "() return ");
    }
    

	private void appendAllClosedTopLevelGroups(Node parent) {
		Iterator i = _logger.getTestGroupChildren();
		Vector closedTopLevelGroupsV = new Vector();
		while (i.hasNext()) {
			IteratedTestGroup group = (IteratedTestGroup) i.next();
			if ((group.getGroup() == null) && group.isStopped())
				closedTopLevelGroupsV.addElement(group);
		}
        if (closedTopLevelGroupsV.size() > 0) {
			for (int j = 0; j < closedTopLevelGroupsV.size(); j++) {
				appendGroup(
					parent,
					(IteratedTestGroup) closedTopLevelGroupsV.elementAt(j));
			}
        } else
            GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":appendAllClosedTopLevelGroups" + "(" + parent
                    + ") " + "ERROR: closed top-level groups not present. LOG should be empty");
	}

    /**
     * Picks only groups that have no parent group and are stopped, keeping iterator order; groups
     * still running are left out, and nested groups are written later by the recursion in
     * appendGroupToXMLStream.
     */
    private void appendAllClosedTopLevelGroupsToXMLStream(XMLStreamWriter xmlw)
                                                        throws XMLStreamException {
        Iterator i = _logger.getTestGroupChildren();
        Vector closedTopLevelGroupsV = new Vector();
        while (i.hasNext()) {
            IteratedTestGroup group = (IteratedTestGroup) i.next();
            if ((group.getGroup() == null) && group.isStopped())
                closedTopLevelGroupsV.addElement(group);
        }
        // With no such group the Log element holds only its attributes and Property children, and
        // the case is just logged.
        if (closedTopLevelGroupsV.size() > 0) {
            for (int j = 0; j < closedTopLevelGroupsV.size(); j++) {
                appendGroupToXMLStream(
                    xmlw,
                    (IteratedTestGroup) closedTopLevelGroupsV.elementAt(j));
            }
        } else
            GrtLogger.logMsg(_GRT_XML_WRITER_MESSAGE + ":appendAllClosedTopLevelGroupsToXMLStream" + "() " 
                            + "ERROR: closed top-level groups not present. LOG should be empty");
    }
    
	private void appendGroup(Node parent, IteratedTestGroup group) {
		Element groupTag = _document.createElement("Group");

		String sGroupName = prepareXMLString(group.getName());
		
        groupTag.setAttribute("name", sGroupName);
		
        long readStartTime = group.getReadStartTime();
		long readStopTime = group.getReadStopTime();
		if ((readStartTime == 0) && (readStopTime == 0)) {
            groupTag.setAttribute("start", String.valueOf(group.getStart()));
            groupTag.setAttribute("stop", String.valueOf(group.getStop()));
		} else {
            groupTag.setAttribute("start", String.valueOf(readStartTime));
            groupTag.setAttribute("stop", String.valueOf(readStopTime));
		}
		appendAttributes(groupTag, group.getAttributes());
		Iterator it = group.getChildren();
		
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof TestGroup)
				appendGroup(groupTag, (IteratedTestGroup) o);
			else
				appendTest(groupTag, (IteratedTest) o);
		}
		parent.appendChild(groupTag);
	}
    
    
	/**
	 * Writes one Group element: name, then start and stop, then Property children, then each child
	 * group or test in iterator order, recursing once per level of nesting.
	 */
	private void appendGroupToXMLStream(XMLStreamWriter xmlw, IteratedTestGroup group) 
                                    throws XMLStreamException{
        xmlw.writeStartElement("Group");
    
        String sGroupName = prepareXMLString(group.getName());
        
        xmlw.writeAttribute("name", sGroupName);
        
        long readStartTime = group.getReadStartTime();
        long readStopTime = group.getReadStopTime();
        // Read times replace the live times unless both are zero: read 0/0 writes getStart() and
        // getStop(), while read 1000/0 writes start="1000" stop="0".
        if ((readStartTime == 0) && (readStopTime == 0)) {
            xmlw.writeAttribute("start", String.valueOf(group.getStart()));
            xmlw.writeAttribute("stop", String.valueOf(group.getStop()));
        } else {
            xmlw.writeAttribute("start", String.valueOf(readStartTime));
            xmlw.writeAttribute("stop", String.valueOf(readStopTime));
        }
        appendAttributesToXMLStream(xmlw, group.getAttributes());
        Iterator it = group.getChildren();
        
        while (it.hasNext()) {
            Object o = it.next();
            // Children that are TestGroup instances are cast to IteratedTestGroup, and any other
            // child is cast to IteratedTest, so another child type fails with ClassCastException.
            if (o instanceof TestGroup)
                appendGroupToXMLStream(xmlw, (IteratedTestGroup) o);
            else
                appendTestToXMLStream(xmlw, (IteratedTest) o);
        }
        // Closes this Group only after all descendants have been written, so the nesting in the
        // XML follows the group tree.
        xmlw.writeEndElement();
    }

	private void appendTest(Node parent, IteratedTest test) {
		Element testTag = _document.createElement("Test");

		String sTestName = prepareXMLString(test.getName());
        testTag.setAttribute("name", sTestName);

		String sStatus = null;
		switch (test.getStatus()) {
			case Test.SUCCESS :
				sStatus = "success";
				break;

			case Test.FAILURE :
				sStatus = "failure";
				break;

			case Test.ERROR :
				sStatus = "error";
				break;
			default :
				throw new IllegalArgumentException(
					test + " has status " + test.getStatus());
		}
        testTag.setAttribute("status", sStatus);

        testTag.setAttribute("start", Long.toString(test.getStart()));
        testTag.setAttribute("stop", Long.toString(test.getStop()));
		appendAttributes(testTag, test.getAttributes());
		Iterator it = test.getChildren();
		while (it.hasNext()) {
			appendMessage(testTag, (TestMessage) it.next());
		}
		parent.appendChild(testTag);
	}
    
	private void appendTestToXMLStream(XMLStreamWriter xmlw, IteratedTest test) 
                                    throws XMLStreamException {
        xmlw.writeStartElement("Test");
    
        String sTestName = prepareXMLString(test.getName());
        xmlw.writeAttribute("name", sTestName);
    
        String sStatus = null;
        // Only the three Test status constants map to text; any other status throws while this
        // Test element is still open, leaving the document half written.
        switch (test.getStatus()) {
            case Test.SUCCESS :
                sStatus = "success";
                break;
    
            case Test.FAILURE :
                sStatus = "failure";
                break;
    
            case Test.ERROR :
                sStatus = "error";
                break;
            default :
                throw new IllegalArgumentException(
                    test + " has status " + test.getStatus());
        }
        xmlw.writeAttribute("status", sStatus);
    
        // Test times are taken straight from the test, with no read-time substitution as groups
        // have.
        xmlw.writeAttribute("start", Long.toString(test.getStart()));
        xmlw.writeAttribute("stop", Long.toString(test.getStop()));
        appendAttributesToXMLStream(xmlw, test.getAttributes());
        // Each child of a test is cast to TestMessage and written as a Message element after the
        // test's Property children.
        Iterator it = test.getChildren();
        while (it.hasNext()) {
            appendMessageToXMLStream(xmlw, (TestMessage) it.next());
        }
        xmlw.writeEndElement();
    }

	private void appendAttributes(Node parent, Properties properties) {
		Enumeration e = properties.keys();
		while (e.hasMoreElements()) {
			String sKey = (String) e.nextElement();
			String sValue = properties.getProperty(sKey);

			Element propertyTag = _document.createElement("Property");
			
            Document doc = parent.getOwnerDocument();
            Attr attr = doc.createAttribute("name");
            attr.setValue(prepareXMLString(sKey));
            propertyTag.setAttributeNode(attr);
            
            attr = doc.createAttribute("value");
            attr.setValue(prepareXMLString(sValue));
			propertyTag.setAttributeNode(attr);
            
			parent.appendChild(propertyTag);
		}
	}
    
    /**
     * Writes one Property element per entry, with the key in name and the value in value;
     * Properties enumerates keys in hash order, so Property order is not defined and may differ
     * between runs.
     */
    private void appendAttributesToXMLStream(XMLStreamWriter xmlw, Properties properties)
                                                throws XMLStreamException {
        Enumeration e = properties.keys();
        while (e.hasMoreElements()) {
            String sKey = (String) e.nextElement();
            String sValue = properties.getProperty(sKey);
            
            xmlw.writeStartElement("Property");
            xmlw.writeAttribute("name",prepareXMLString(sKey));
            xmlw.writeAttribute("value",prepareXMLString(sValue));
            xmlw.writeEndElement();
        }
    }

	private void appendMessage(Node parent, TestMessage message) {
		Element messageTag = _document.createElement("Message");
		appendAttributes(messageTag, message.getAttributes());
		parent.appendChild(messageTag);
	}
    
    private void appendMessageToXMLStream(XMLStreamWriter xmlw, TestMessage message)
                                        throws XMLStreamException {
        // A Message has no attributes of its own; its content is only the Property children built
        // from the message's attributes.
        xmlw.writeStartElement("Message");
        appendAttributesToXMLStream(xmlw, message.getAttributes());
        xmlw.writeEndElement();
    }
    
    /**
     * Prepares String for writing to XML stream (to Data Center).
     * Characters that are not legal in XML are replaced by space.
     */
    private static String prepareXMLString(String s) {
        // A null input returns null rather than an empty string.
        if (s == null) return null;
        StringBuffer buffer = new StringBuffer(s.length());
        // The index steps by code point width, so a surrogate pair such as U+1F600 is read once
        // and i advances by 2, while a lone surrogate advances by 1.
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            int currentChar = s.codePointAt(i);
            if (isLegalXMLCharacter(currentChar)) {
                buffer.appendCodePoint(currentChar);
            } else {
                buffer.append(' ');
            }
        }
        return buffer.toString();
    }
    
    /**
     * Legal characters: #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     */
    private static boolean isLegalXMLCharacter(int ch) {
        // The test is made on one code point at a time, so a surrogate pair counts as the one
        // character it stands for, and a lone surrogate is reported as illegal.
        return ch == 0x9 ||
                ch == 0xA ||
                ch == 0xD ||
                ( 0x20 <= ch && ch <= 0xD7FF ) ||
                (0xE000 <= ch && ch <= 0xFFFD ) ||
                (0x10000 <= ch && ch <= 0x10FFFF );
    }

}
