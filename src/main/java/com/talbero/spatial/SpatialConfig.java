/*
 * Declares a class with no members besides a private constructor.
 */
package com.talbero.spatial;

public class SpatialConfig {

	private SpatialConfig() {
		// prevent instantiation
	}

}
