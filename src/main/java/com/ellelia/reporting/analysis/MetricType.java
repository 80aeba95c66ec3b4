package com.ellelia.reporting.analysis;

//********************************************************************************
/**
 * A type of metric: its id, its short name, its name and what it counts.
 * 
 */
public class MetricType {
// Member data
	/** The id the type is registered under in MetricTypes. */
	public final int id;
	/** The short name, "LOC" for example. */
	public final String shortName;
	/** The name, "Lines of Code" for example. */
	public final String name;
	/** What the metric counts; null when not given. */
	public final String description;


//***********************************************************************************************
	/**
	 * Constructs a metric type without a description.
	 * 
	 * @param id
	 *            the id
	 * @param shortName
	 *            the short name
	 * @param name
	 *            the name
	 */
	public MetricType(int id, String shortName, String name) {
		this(id, shortName, name, null);
	}


//***********************************************************************************************
	/**
	 * Constructs a metric type.
	 * 
	 * @param id
	 *            the id
	 * @param shortName
	 *            the short name
	 * @param name
	 *            the name
	 * @param description
	 *            what the metric counts
	 */
	public MetricType(int id, String shortName, String name, String description) {
		this.id = id;
		this.shortName = shortName;
		this.name = name;
		this.description = description;
	}

}
