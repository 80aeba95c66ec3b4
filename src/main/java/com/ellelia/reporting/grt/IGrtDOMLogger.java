package com.ellelia.reporting.grt;

/**
 * Marks the logger that writes its report as a DOM-style XML log.
 */
public interface IGrtDOMLogger {
}
