/*
 * Declares the metafield ids used by the spatial GUI. Each id is built once through
 * MetafieldIdFactory.valueOf from a camel-case key, and interface constants are implicitly static
 * and final. Ids are grouped by their key prefix as it stands in the code.
 */
package com.talbero.spatial.web;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public interface SpatialGuiMetafield {

  	/**
  	 * Name, version and life cycle state for the grg prefix.
  	 */
  	public static final MetafieldId GRG_NAME = MetafieldIdFactory.valueOf("grgName");
	public static final MetafieldId GRG_VERSION = MetafieldIdFactory.valueOf("grgVersion");
	public static final MetafieldId GRG_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("grgLifeCycleState");
	/**
	 * Life cycle, id and end-vertex fields for the gre and grv prefixes.
	 */
	public static final MetafieldId GRE_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("greLifeCycleState");
	public static final MetafieldId GRV_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("grvLifeCycleState");
	public static final MetafieldId GRV_ID = MetafieldIdFactory.valueOf("grvId");
    public static final MetafieldId GRE_FROM_VERTEX  = MetafieldIdFactory.valueOf("greFromVertex");
    public static final MetafieldId GRE_TO_VERTEX  = MetafieldIdFactory.valueOf("greToVertex");
	public static final MetafieldId GRE_DIRECT_DISTANCE_M = MetafieldIdFactory.valueOf("greDirectDistanceM");

	/**
	 * Keys tying a parent table to the child tables shown under it.
	 */
	public static final MetafieldId BIN_TABLE_CHILD_GRAPH_TABLE_KEY = MetafieldIdFactory.valueOf("binTableChildGraphTableKey");
	public static final MetafieldId GRAPH_TABLE_CHILD_GRAPH_PATH_TABLE_KEY = MetafieldIdFactory.valueOf("graphTableChildGraphPathTableKey");
	public static final MetafieldId GRAPH_TABLE_CHILD_GRAPH_VERTEX_TABLE_KEY = MetafieldIdFactory.valueOf("graphTableChildGraphVertexTableKey");

	public static final MetafieldId BIN_TABLE_CHILD_BIN_ANCESTOR_TABLE_KEY = MetafieldIdFactory.valueOf("binTableChildBinAncestorTableKey");

	/**
	 * Text forms of the path and location fields.
	 */
	public static final MetafieldId GRE_PATH_SPACE_AS_STRING = MetafieldIdFactory.valueOf("grePathSpaceAsString");
	public static final MetafieldId GRV_LOCATION_AS_STRING = MetafieldIdFactory.valueOf("grvLocationAsString");

	/**
	 * Name and level fields for abn, then level, life cycle and ancestor fields for ban.
	 */
	public static final MetafieldId ABN_NAME = MetafieldIdFactory.valueOf("abnName");
	public static final MetafieldId ABN_BIN_LEVEL = MetafieldIdFactory.valueOf("abnBinLevel");
	public static final MetafieldId BAN_BIN_LEVEL = MetafieldIdFactory.valueOf("banBinLevel");
	public static final MetafieldId BAN_ANCESTOR_LEVEL = MetafieldIdFactory.valueOf("banAncestorLevel");
	public static final MetafieldId BAN_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("banLifeCycleState");
	public static final MetafieldId BAN_ANCESTOR_BIN = MetafieldIdFactory.valueOf("banAncestorBin");

	/**
	 * Creation and change fields, each paired with the one who made it.
	 */
	public static final MetafieldId ABN_CREATED = MetafieldIdFactory.valueOf("abnCreated");
	public static final MetafieldId ABN_CREATOR = MetafieldIdFactory.valueOf("abnCreator");
	public static final MetafieldId ABN_CHANGED = MetafieldIdFactory.valueOf("abnChanged");
	public static final MetafieldId ABN_CHANGER = MetafieldIdFactory.valueOf("abnChanger");

	/**
	 * Sequence and id for the bcd prefix.
	 */
	public static final MetafieldId BCD_SEQUENCE = MetafieldIdFactory.valueOf("bcdSequence");
	public static final MetafieldId BCD_ID = MetafieldIdFactory.valueOf("bcdId");
}
