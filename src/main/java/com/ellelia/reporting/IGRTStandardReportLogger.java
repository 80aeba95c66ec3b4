package com.ellelia.reporting;

/**
 * Marks a logger that reports to the GRT receiver.
 */
public interface IGRTStandardReportLogger {
}
