/*
 * Non-instantiable holder class for the spatial module; its only constructor is private.
 */
package com.talbero.spatial.security;

public class SpatialPrivs
{
	private SpatialPrivs() {	}    // hide constructor
}
