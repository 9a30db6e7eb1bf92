/*
 * Names the four bin type ids and gives each a level number, from 1 for model through 4 for stack.
 */
package com.talbero.spatial.business.api;

/**
 *  Central place for constants used in BinModel processing.
 */
public interface IBinModel {

    public static final String BIN_TYPE_ID_MODEL   = "ABM_MODEL";
    public static final String BIN_TYPE_ID_BLOCK   = "ABM_BLOCK";
    public static final String BIN_TYPE_ID_SECTION = "ABM_SECTION";
    public static final String BIN_TYPE_ID_STACK   = "ABM_STACK";

    /**
     * Levels are long values, matching the Long level arguments that ancestor lookups take.
     */
    public static final long BIN_LEVEL_MODEL = 1;
    public static final long BIN_LEVEL_BLOCK = 2;
    public static final long BIN_LEVEL_SECTION = 3;
    public static final long BIN_LEVEL_STACK = 4;


}
