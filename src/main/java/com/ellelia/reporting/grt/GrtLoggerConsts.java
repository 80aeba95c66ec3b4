package com.ellelia.reporting.grt;

/**
 * Marks the GRT logger.
 */
public interface GrtLoggerConsts {
}
