/*
 * Constant metafield ids for bin properties, each made once by MetafieldIdFactory.valueOf from a
 * property name; the abn strings are the property names of AbstractBinHbr, such as "abnName" for
 * getAbnName. AbstractBin passes these ids to PredicateFactory and Ordering to build bin queries.
 * BinCompoundField chains them into paths across references.
 */
package com.talbero.spatial;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Interface fields are implicitly public static final, so every user shares the one id instance
 * made here.
 */
public interface BinField {

	/*
	 * Abstract Bin
	 */
	public static final MetafieldId ABN_GKEY = MetafieldIdFactory.valueOf("abnGkey");
	/**
	 * Used together with ABN_NAME_ALT: a descendant looked up by name matches if either field
	 * equals the name.
	 */
	public static final MetafieldId ABN_NAME = MetafieldIdFactory.valueOf("abnName");
	public static final MetafieldId ABN_NAME_ALT = MetafieldIdFactory.valueOf("abnNameAlt");
	/**
	 * Together with ABN_NAME this forms the natural key a bin is matched by when copied.
	 */
	public static final MetafieldId ABN_SUB_TYPE = MetafieldIdFactory.valueOf("abnSubType");
	/**
	 * The first link of BinCompoundField.ABN_BIN_CONTEXT; on its own it is compared with a
	 * BinType's gkey.
	 */
	public static final MetafieldId ABN_BIN_TYPE = MetafieldIdFactory.valueOf("abnBinType");
	/**
	 * AbstractBin's max-level query spells "abnBinLevel" as literal HQL rather than using this id,
	 * so a rename must change both.
	 */
	public static final MetafieldId ABN_BIN_LEVEL = MetafieldIdFactory.valueOf("abnBinLevel");
	/**
	 * Chained onto itself by AbstractBin, each link one level further up, to reach descendants or
	 * an ancestor's key.
	 */
	public static final MetafieldId ABN_PARENT_BIN = MetafieldIdFactory.valueOf("abnParentBin");
	/**
	 * The field that AbstractBin's geoIntersects predicate tests.
	 */
	public static final MetafieldId ABN_POLYGON = MetafieldIdFactory.valueOf("abnPolygon");
	public static final MetafieldId ABN_LIFE_CYCLE_STATE = MetafieldIdFactory.valueOf("abnLifeCycleState");
	public static final MetafieldId ABN_CREATED = MetafieldIdFactory.valueOf("abnCreated");
	public static final MetafieldId ABN_CREATOR = MetafieldIdFactory.valueOf("abnCreator");
	public static final MetafieldId ABN_CHANGED = MetafieldIdFactory.valueOf("abnChanged");
	public static final MetafieldId ABN_CHANGER = MetafieldIdFactory.valueOf("abnChanger");

	/*
	 * Bin Context and Bin Type
	 */
	public static final MetafieldId BCX_ID = MetafieldIdFactory.valueOf("bcxId");
	public static final MetafieldId BTP_ID = MetafieldIdFactory.valueOf("btpId");
	/**
	 * The second link of BinCompoundField.ABN_BIN_CONTEXT, reached through a bin's type.
	 */
	public static final MetafieldId BTP_BIN_CONTEXT = MetafieldIdFactory.valueOf("btpBinContext");

	/*
	 * Bin Name Table and Bin Name
	 */
	public static final MetafieldId BNT_TABLE_INDEX = MetafieldIdFactory.valueOf("bntTableIndex");
	public static final MetafieldId BNT_BIN_MODEL = MetafieldIdFactory.valueOf("bntBinModel");
	public static final MetafieldId BNM_INDEX = MetafieldIdFactory.valueOf("bnmIndex");
	public static final MetafieldId BNM_NAME = MetafieldIdFactory.valueOf("bnmName");
	public static final MetafieldId BNM_BIN_NAME_TABLE = MetafieldIdFactory.valueOf("bnmBinNameTable");

	/*
	 * Bin Ancestor
	 */
	public static final MetafieldId BAN_BIN = MetafieldIdFactory.valueOf("banBin");
	public static final MetafieldId BAN_ANCESTOR_BIN = MetafieldIdFactory.valueOf("banAncestorBin");
	public static final MetafieldId BAN_ANCESTOR_LEVEL = MetafieldIdFactory.valueOf("banAncestorLevel");

	/*
	 * Bin Group
	 */
	public static final MetafieldId BGP_NAME = MetafieldIdFactory.valueOf("bgpName");
	public static final MetafieldId BGP_OWNING_BIN = MetafieldIdFactory.valueOf("bgpOwningBin");

	/*
	 * Bin Coordinate Detail
	 */
	public static final MetafieldId BCD_OWNER_BIN = MetafieldIdFactory.valueOf("bcdOwnerBin");
	public static final MetafieldId BCD_SEQUENCE = MetafieldIdFactory.valueOf("bcdSequence");
	/**
	 * BCD_OWNER_BIN starts the compound paths that read the owner bin's name and sub type.
	 */
	public static final MetafieldId BCD_GEOMETRY_TYPE = MetafieldIdFactory.valueOf("bcdGeometryType");
}
