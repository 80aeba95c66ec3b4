package com.ellelia.reporting.analysis;

//********************************************************************************
/**
 * Marks a coverage result that an analysis result can carry.
 * 
 */
public interface ICoverageResultInfo {
}
