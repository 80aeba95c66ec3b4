package com.ellelia.reporting.analysis;

//********************************************************************************
/**
 * This is the base interface for all the analysis types supported. This
 * interface represents the set of basic constants for all the supported
 * analysis types.
 * 
 */
public interface IAnalysisConsts {
// Constants

	// analysis message constants
	String FILE = "file";
	String LINE = "line";
	String MESSAGE = "message";

	// analysis scopes
	int LOG_SCOPE = 1;
	/**
	 * Scope codes run from 1 to 8 with no gaps, and none of them is 0.
	 */
	int PROJECT_SCOPE = 2;
	int PACKAGE_SCOPE = 3;
	int CLASS_SCOPE = 4;
	int METHOD_SCOPE = 5;
	int FILE_SCOPE = 6;
	int DIR_SCOPE = 7;
	int TESTUNIT_SCOPE = 8;

	// analysis type keys
	String TYPE_KEY = "analysis_type";
	String CONTEXT_KEY = "context";

	// analysis types
	String STATIC_ANALYSIS = "static_analysis";
	String DYNAMIC_ANALYSIS = "dynamic_analysis";
	String METRICS_ANALYSIS = "metrics_analysis";
	String BUILD_ANALYSIS = "build_analysis";
	String SCOPE_ANALYSIS = "scope_analysis";
	String COVERAGE_ANALYSIS = "coverage_analysis";
	String EFFICIENCY_ANALYSIS = "efficiency_analysis";
	String FUNCTIONAL_ANALYSIS = "functional_analysis";
	
	String LOADTEST_ANALYSIS = "loadtest_analysis";
	String REGRESSION_ANALYSIS = "regression_analysis";
	String MANUAL_ANALYSIS = "manual_analysis";
	String MEMORY_ANALYSIS = "memory_analysis";
	/**
	 * "Other" is capitalised and matches the default category in DynamicAnalysisResultInfo. The
	 * category override there tests for exactly this string.
	 */
	String OTHER_ANALYSIS = "Other";

	// constants for loadtest type definitions
	String LOADTEST_TYPE_KEY = "loadtest_type";
	String DYNAMIC_ANALYSIS_TYPE = "dynamic_analysis_type";
	
	String LOADTEST_TESTSUITES = "Test Suites";
	String LOADTEST_VIRTUALUSERS = "Virtual Users";

	// test suite types
	String BLACK_BOX = "black_box";
	String WHITE_BOX = "white_box";
	String MANUAL_TESTS = "manual_tests";

	// attributes constants
	String _REQUEST_KEY = "request";
	/**
	 * PR_KEY and FR_KEY are prefixes. PRProperty and FRProperty append a zero-based index to give
	 * "PR0", "FR1" and so on, while PRInfo writes the bare "PR".
	 */
	String PR_KEY = "PR";
	String FR_KEY = "FR";

	// group names
	String CODING_STANDARDS_GROUP_NAME = "Coding Standards";
	String UNIT_TESTING_GROUP_NAME = "Unit Testing";
	String METRICS_ANALYSIS_GROUP_NAME = "Metrics Analysis";
	String SCOPE_ANALYSIS_GROUP_NAME = "Scope Analysis";
	String COVERAGE_ANALYSIS_GROUP_NAME = "Coverage Analysis";
	String MANUAL_TESTS_GROUP_NAME = "Manual Tests";

	// tested object constants
	String TESTED_OBJECT_KEY_SEPARATOR = "_";
	String TESTED_OBJECT_END_PREFIX = "-";
	String TESTED_OBJECT = "TOBJSET";

	// rule severities
	String SEVERITY = "severity";
	String SEVERITY_UNKNOWN = "n/a";
	String SEVERITY_1 = "Severity Level 1";
	String SEVERITY_2 = "Severity Level 2";
	String SEVERITY_3 = "Severity Level 3";
	String SEVERITY_4 = "Severity Level 4";
	String SEVERITY_5 = "Severity Level 5";

}
