package com.ellelia.reporting;

/**
 * Marks a test message.
 */
public interface TestMessageConsts {
}
