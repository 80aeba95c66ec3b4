package com.ellelia.reporting.grt;

/**
 * Marks the connection tester.
 */
public interface IGrtConnectionTestConsts {
}
