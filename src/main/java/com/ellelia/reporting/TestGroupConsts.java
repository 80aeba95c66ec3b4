/*
 * Defines shared string constants: attribute keys, a prefix for custom attribute names, TRUE/FALSE
 * flag values and the two execution-mode names.
 */
package com.ellelia.reporting;

public interface TestGroupConsts {
	public static final String PID = "PID";

	public static final String GID = "GID";

	/**
	 * The prefix ends with a colon and a space, so prepending it to a name "X" gives
	 * "User-Attribute: X".
	 */
	public static final String CUSTOM_ATTRIBUTE_PREFIX = "User-Attribute: ";

	public static final String PROJECT = "PROJECT";

	/**
	 * Unlike the keys above, this key contains a space.
	 */
	public static final String PROJECT_FILE = "PROJECT FILE";

	// graphical versus command-line execution mode
	public static final String EXECUTION_MODE = "EXECUTION MODE";

	// Nightly mode
	public static final String NIGHTLY = "NIGHTLY";

	public static final String UAV_TRUE = "TRUE";

	public static final String UAV_FALSE = "FALSE";

	// Execution mode names
	public static final String GUI_EXECUTION_MODE = "GUI";

	public static final String COMMAND_LINE_EXECUTION_MODE = "COMMAND-LINE";
}
