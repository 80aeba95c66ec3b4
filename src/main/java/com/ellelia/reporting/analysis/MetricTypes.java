/*
 * Keeps a fixed registry of MetricType constants, each built with an int id, a short code and a
 * label, and indexes them in a static Hashtable keyed by the decimal string of the id. The static
 * block fills the table once at class load, after the constants exist; getMetricType then looks a
 * constant up by id, and getMetricTypesList copies out all registered values. The table is private
 * and written only by the static block, so its contents are fixed once the class is loaded.
 */
package com.ellelia.reporting.analysis;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MetricTypes {

//***********************************************************************************************
	private static final Hashtable _hMetricTypes = new Hashtable();

	/**
	 * Ids run from 10 to 37 with no repeats, so each constant gets its own table key. A new
	 * constant needs an unused id and a matching put in the static block below, or neither
	 * getMetricType nor getMetricTypesList will see it.
	 */
	public static final MetricType MJUNITPR = new MetricType(10, "MJUNITPR", "Number of Methods with @bugzilla");
	public static final MetricType MDBC = new MetricType(11, "MDBC", "Number of Methods with Design by Contract");
	public static final MetricType MJUNIT = new MetricType(12, "MJUNIT", "Number of Methods with JUnit Tests");
	public static final MetricType NOM = new MetricType(13, "NOM", "Number of Methods");
	public static final MetricType LOC = new MetricType(14, "LOC", "Lines of Code");
	public static final MetricType NSM = new MetricType(15, "NSM", "Number of Static Methods");
	public static final MetricType NOC = new MetricType(16, "NOC", "Number of Classes");
	public static final MetricType NOF = new MetricType(17, "NOTA", "Number of Type Attributes", "Counts the number of type fields");
	public static final MetricType NOP = new MetricType(18, "NOP", "Number of Packages");
	public static final MetricType WMC = new MetricType(19, "WMC", "Weighted Methods per Class", "Counts the sum of complexities of methods defined in a class");
	public static final MetricType NORM = new MetricType(20, "NORM", "Number of Overridden Methods");
	public static final MetricType NSF = new MetricType(21, "NSF", "Number of Static Attributes", "Counts the number of static fields");
	public static final MetricType NOI = new MetricType(22, "NOI", "Number of Interfaces");
	public static final MetricType NSC = new MetricType(23, "NSC", "Number of Children", "Counts the number of subclasses");
	public static final MetricType NDBC = new MetricType(24, "NDBC", "Number of DBC declarations");
	public static final MetricType NJUNIT = new MetricType(25, "NJUNIT", "Number of JUnit methods");
	public static final MetricType NPR = new MetricType(26, "NPR", "Number of PRs");
	public static final MetricType MARTIN_COUPLINGS_INSTABILITY = new MetricType(27, "MCI", "Martin's Couplings Instability");
	public static final MetricType CYCLOMATIC_COMPLEXITY = new MetricType(28, "CC", "Cyclomatic Complexity");
	public static final MetricType MARTIN_AFFERENT = new MetricType(29, "MCA", "Martin's Afferent Couplings");
	public static final MetricType MARTIN_COUPLINGS_DISTANCE = new MetricType(30, "MCD", "Martin's Couplings Distance");
	public static final MetricType NESTED_BLOCKS_DEPTH = new MetricType(31, "NBD", "Nested Blocks Depth");
	public static final MetricType NUM_OF_PARAMETERS = new MetricType(32, "NP", "Number of Parameters");
	public static final MetricType SPECIALIZATION_INDEX = new MetricType(33, "SI", "Specialization Index");
	public static final MetricType MARTIN_COUPLINGS_ABSTRACTNESS = new MetricType(34, "MCA", "Martin's Couplings Abstractness");
	public static final MetricType INHERITANCE_DEPTH = new MetricType(35, "ID", "Inheritance Depth");
	public static final MetricType LACK_OF_COHESION = new MetricType(36, "LC", "Lack of Cohesion");
	public static final MetricType MARTIN_COUPLINGS_EFFERENT = new MetricType(37, "MCE", "Martin's Efferent Couplings");
	


//***********************************************************************************************
	static {
		// Each put uses the constant's id, not its short code, as the key, so lookups never
		// consult the code string.
		_hMetricTypes.put(createKey(MJUNITPR.id), MJUNITPR);
		_hMetricTypes.put(createKey(MDBC.id), MDBC);
		_hMetricTypes.put(createKey(MJUNIT.id), MJUNIT);
		_hMetricTypes.put(createKey(NOM.id), NOM);
		_hMetricTypes.put(createKey(LOC.id), LOC);
		_hMetricTypes.put(createKey(NSM.id), NSM);
		_hMetricTypes.put(createKey(NOC.id), NOC);
		_hMetricTypes.put(createKey(NOF.id), NOF);
		_hMetricTypes.put(createKey(NOP.id), NOP);
		_hMetricTypes.put(createKey(WMC.id), WMC);
		_hMetricTypes.put(createKey(NORM.id), NORM);
		_hMetricTypes.put(createKey(NSF.id), NSF);
		_hMetricTypes.put(createKey(NOI.id), NOI);
		_hMetricTypes.put(createKey(NSC.id), NSC);
		_hMetricTypes.put(createKey(NDBC.id), NDBC);
		_hMetricTypes.put(createKey(NJUNIT.id), NJUNIT);
		_hMetricTypes.put(createKey(NPR.id), NPR);
		_hMetricTypes.put(createKey(MARTIN_COUPLINGS_INSTABILITY.id), MARTIN_COUPLINGS_INSTABILITY);
		_hMetricTypes.put(createKey(CYCLOMATIC_COMPLEXITY.id), CYCLOMATIC_COMPLEXITY);
		_hMetricTypes.put(createKey(MARTIN_AFFERENT.id), MARTIN_AFFERENT);
		_hMetricTypes.put(createKey(MARTIN_COUPLINGS_DISTANCE.id), MARTIN_COUPLINGS_DISTANCE);
		_hMetricTypes.put(createKey(NESTED_BLOCKS_DEPTH.id), NESTED_BLOCKS_DEPTH);
		_hMetricTypes.put(createKey(NUM_OF_PARAMETERS.id), NUM_OF_PARAMETERS);
		_hMetricTypes.put(createKey(SPECIALIZATION_INDEX.id), SPECIALIZATION_INDEX);
		_hMetricTypes.put(createKey(MARTIN_COUPLINGS_ABSTRACTNESS.id), MARTIN_COUPLINGS_ABSTRACTNESS);
		_hMetricTypes.put(createKey(INHERITANCE_DEPTH.id), INHERITANCE_DEPTH);
		_hMetricTypes.put(createKey(LACK_OF_COHESION.id), LACK_OF_COHESION);
		_hMetricTypes.put(createKey(MARTIN_COUPLINGS_EFFERENT.id), MARTIN_COUPLINGS_EFFERENT);
	}


//***********************************************************************************************
	public static MetricType getMetricType(int metricTypeId) {
		// For example, getMetricType(14) builds the key "14" and returns LOC. An id with no
		// registered constant, such as 9 or 38, yields null from the Hashtable, which callers must
		// handle.
		String sKey = createKey(metricTypeId);

		return (MetricType) _hMetricTypes.get(sKey);
	}


//***********************************************************************************************
	private static String createKey(int metricTypeId) {
		// Registration and lookup both go through this one conversion, so their keys always agree.
		return String.valueOf(metricTypeId);
	}


//***********************************************************************************************
	private MetricTypes() {
		// Private so the class is never instantiated and serves only through its static members.
		super();
	}


//***********************************************************************************************
	public static List getMetricTypesList() {
		// A fresh list is built on every call, so callers may change it without touching the
		// registry, though the MetricType elements themselves are shared. Their order follows
		// Hashtable iteration, not id order.
		List result = new ArrayList();

		result.addAll(_hMetricTypes.values());

		return result;
	}

}
