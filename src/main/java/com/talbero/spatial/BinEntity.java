/*
 * Collects eight string constants in an interface, each value spelling its constant's name in
 * camel case, so code implementing or importing it shares one spelling.
 */
package com.talbero.spatial;

public interface BinEntity {
    public static final String BIN_NAME_TABLE = "BinNameTable";
    public static final String BIN_NAME = "BinName";
    public static final String ABSTRACT_BIN = "AbstractBin";
    public static final String BIN_ANCESTOR = "BinAncestor";
    public static final String BIN_CONTEXT = "BinContext";
    public static final String BIN_TYPE = "BinType";
    public static final String BIN_GROUP = "BinGroup";
    public static final String BIN_COORDINATE_DETAIL = "BinCoordinateDetail";
}
