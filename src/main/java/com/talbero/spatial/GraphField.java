/*
 * Declares metafield identifiers in three groups, one per prefix: grg, grv and gre. Each is built
 * once, when the interface is initialized, by passing to MetafieldIdFactory.valueOf a string that
 * repeats its constant name in camel case.
 */
package com.talbero.spatial;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

/**
 * Each field below is an interface constant, hence implicitly public, static and final; the
 * explicit modifiers only restate that.
 */
public interface GraphField {

	/*
     * Graph
     */
	public static final MetafieldId GRG_GKEY = MetafieldIdFactory
			.valueOf("grgGkey");
	public static final MetafieldId GRG_NAME = MetafieldIdFactory
			.valueOf("grgName");
	public static final MetafieldId GRG_VERSION = MetafieldIdFactory
			.valueOf("grgVersion");
	public static final MetafieldId GRG_OWNING_BIN = MetafieldIdFactory
			.valueOf("grgOwningBin");
	/**
	 * Every group has its own life-cycle-state identifier spelled with the group's prefix, such as
	 * grgLifeCycleState here and grvLifeCycleState below.
	 */
	public static final MetafieldId GRG_LIFE_CYCLE_STATE = MetafieldIdFactory
			.valueOf("grgLifeCycleState");
	
	/*
	 * Graph Vertex
	 */
	public static final MetafieldId GRV_GKEY = MetafieldIdFactory
			.valueOf("grvGkey");
	public static final MetafieldId GRV_ID = MetafieldIdFactory
			.valueOf("grvId");
	public static final MetafieldId GRV_LOCATION = MetafieldIdFactory
			.valueOf("grvLocation");
	public static final MetafieldId GRV_OWNING_GRAPH = MetafieldIdFactory
			.valueOf("grvOwningGraph");
	public static final MetafieldId GRV_LIFE_CYCLE_STATE = MetafieldIdFactory
			.valueOf("grvLifeCycleState");
	
	/*
	 * Graph Path
	 */
	public static final MetafieldId GRE_GKEY = MetafieldIdFactory
			.valueOf("greGkey");
	public static final MetafieldId GRE_OWNING_GRAPH = MetafieldIdFactory
			.valueOf("greOwningGraph");
	public static final MetafieldId GRE_FROM_VERTEX = MetafieldIdFactory
			.valueOf("greFromVertex");
	public static final MetafieldId GRE_TO_VERTEX = MetafieldIdFactory
			.valueOf("greToVertex");
	/**
	 * The trailing M in the constant name stays a capital M in its string, greDirectDistanceM.
	 */
	public static final MetafieldId GRE_DIRECT_DISTANCE_M = MetafieldIdFactory
			.valueOf("greDirectDistanceM");
	public static final MetafieldId GRE_PATH_SPACE = MetafieldIdFactory
			.valueOf("grePathSpace");
	public static final MetafieldId GRE_LIFE_CYCLE_STATE = MetafieldIdFactory
			.valueOf("greLifeCycleState");
}
