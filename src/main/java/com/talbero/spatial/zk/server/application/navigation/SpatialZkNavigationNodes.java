/*
 * Holds navigation ids for the spatial part; only static access is possible.
 */
package com.talbero.spatial.zk.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

/**
 * Navigation nodes used for spatial
 */
public abstract class SpatialZkNavigationNodes {

	/**
	 * A private constructor in an abstract class blocks both instantiation and outside subclasses.
	 */
	private SpatialZkNavigationNodes() {
	}

	public static final NavigationId NODE_SPATIAL = NavigationId.getInstance("NODE_SPATIAL");
}
