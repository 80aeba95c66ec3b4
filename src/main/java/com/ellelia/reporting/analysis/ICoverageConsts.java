package com.ellelia.reporting.analysis;

//********************************************************************************
/**
 * This interface contains the set of constants available to create
 * analysis results which contain coverage information.
 * 
 */
public interface ICoverageConsts extends IAnalysisConsts {
// Constants
	// coverage constants
	String SOURCE = "source";
	String COVERAGE = "coverage";

	// coverage categories
	String COV_LINE = "COV_LINE";
	String COV_BLOCK = "COV_BLOCK";
	String COV_PATH = "COV_PATH";
	String COV_DECISION = "COV_DECISION";
	String COV_MCDC = "COV_MCDC";
	String COV_CONDITION = "COV_CONDITION";
	String COV_SRC = "COV_SRC";
	String COV_IL = "COV_IL";

}
