package com.ellelia.reporting.grt;

/**
 * Marks the XML report writer.
 */
public interface IGrtXmlConsts {
}
