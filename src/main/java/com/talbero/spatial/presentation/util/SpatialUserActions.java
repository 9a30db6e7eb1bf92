package com.talbero.spatial.presentation.util;

/**
 * User Actions for Spatial Add-on module
 */
public abstract class SpatialUserActions {

    /**
     * The private constructor on an abstract class stops instances and outside subclasses.
     */
    private SpatialUserActions() {} //HIDE CONSTRUCTOR
}
