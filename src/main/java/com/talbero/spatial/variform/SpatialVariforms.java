/*
 * Names the forms and child tables of the spatial part as string constants. Each value equals its
 * constant's name.
 */
package com.talbero.spatial.variform;

public class SpatialVariforms {
	public static final String FORM_GRAPH_DETAIL = "FORM_GRAPH_DETAIL";
	/**
	 * View-only variants sit beside their editable forms and tables, as separate keys.
	 */
	public static final String FORM_GRAPH_DETAIL_VIEW_ONLY = "FORM_GRAPH_DETAIL_VIEW_ONLY";
	public static final String FORM_GRAPH_PATH_DETAIL = "FORM_GRAPH_PATH_DETAIL";
	public static final String FORM_GRAPH_PATH_DETAIL_VIEW_ONLY = "FORM_GRAPH_PATH_DETAIL_VIEW_ONLY";
	public static final String FORM_BIN_ANCESTOR_DETAIL = "FORM_BIN_ANCESTOR_DETAIL";
	public static final String TABLE_CHILD_GRAPHS = "TABLE_CHILD_GRAPHS";
	public static final String TABLE_CHILD_GRAPHS_VIEW_ONLY = "TABLE_CHILD_GRAPHS_VIEW_ONLY";
	public static final String TABLE_CHILD_GRAPH_VERTICES = "TABLE_CHILD_GRAPH_VERTICES";
	public static final String TABLE_CHILD_GRAPH_PATHS = "TABLE_CHILD_GRAPH_PATHS";
	public static final String TABLE_CHILD_GRAPH_PATHS_VIEW_ONLY = "TABLE_CHILD_GRAPH_PATHS_VIEW_ONLY";
	public static final String TABLE_CHILD_BIN_ANCESTORS = "TABLE_CHILD_BIN_ANCESTORS";

}
