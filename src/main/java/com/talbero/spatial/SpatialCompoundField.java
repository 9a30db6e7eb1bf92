/*
 * Declares an empty interface that has no constants or methods.
 */
package com.talbero.spatial;

public interface SpatialCompoundField {

}
