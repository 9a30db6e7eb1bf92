/*
 * Holds three string constants whose values repeat their names in camel case.
 */
package com.talbero.spatial;

public interface GraphEntity {

	public static final String GRAPH = "Graph";
	public static final String GRAPH_VERTEX = "GraphVertex";
	public static final String GRAPH_PATH = "GraphPath";
}
