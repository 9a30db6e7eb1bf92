package com.talbero.spatial;

/**
 * Keys of the spatial module's messages; their texts are in spatial-messages.properties.
 */
public interface SpatialPropertyKeys {

	public static final String CANNOT_COPY_OBJECT = "CANNOT_COPY_OBJECT";
	public static final String DUPLICATE_CHILD_BIN = "DUPLICATE_CHILD_BIN";
	public static final String DUPLICATE_VERTEX_FOR_YARD_MODEL = "DUPLICATE_VERTEX_FOR_YARD_MODEL";
	public static final String LABEL_FORMATED_GRAPH_PATH_ID = "LABEL_FORMATED_GRAPH_PATH_ID";
	public static final String VERTEX_ID_PROCESSOR_REACHED_MAX_VALUE = "VERTEX_ID_PROCESSOR_REACHED_MAX_VALUE";
}
