/*
 * Non-instantiable holder for the spatial navigation node id, created once through
 * NavigationId.getInstance.
 */
package com.talbero.spatial.ulc.server.application.navigation;

import com.talbero.framework.ulc.server.application.navigation.NavigationId;

public abstract class SpatialNavigationNodes
{

	private SpatialNavigationNodes() {
	}

	public static final NavigationId NODE_SPATIAL = NavigationId.getInstance("NODE_SPATIAL");

}
