/*
 * Dotted paths that chain BinField ids with getCompoundMetafieldId, so that a query on one entity
 * can test a field reached through its references.
 */
package com.talbero.spatial.business.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.spatial.BinField;

public class BinCompoundField {

    /**
     * Two parent links: the grandparent of a bin.
     */
    public static final MetafieldId ABN_GRANDPARENT_BIN = MetafieldIdFactory.getCompoundMetafieldId(
        BinField.ABN_PARENT_BIN, BinField.ABN_PARENT_BIN);
    /**
     * Built from ABN_GRANDPARENT_BIN, so it must stay declared below that field.
     */
    public static final MetafieldId ABN_GREAT_GRANDPARENT_BIN = MetafieldIdFactory.getCompoundMetafieldId(
        ABN_GRANDPARENT_BIN, BinField.ABN_PARENT_BIN);

    /**
     * Reaches the bin context through the bin's type; AbstractBin compares it with a BinContext's
     * gkey.
     */
    public static final MetafieldId ABN_BIN_CONTEXT = MetafieldIdFactory.getCompoundMetafieldId(
        BinField.ABN_BIN_TYPE, BinField.BTP_BIN_CONTEXT);

    public static final MetafieldId BCD_OWNER_BIN_NAME = MetafieldIdFactory.getCompoundMetafieldId(
        BinField.BCD_OWNER_BIN, BinField.ABN_NAME);
    public static final MetafieldId BCD_OWNER_BIN_SUB_TYPE = MetafieldIdFactory.getCompoundMetafieldId(
        BinField.BCD_OWNER_BIN, BinField.ABN_SUB_TYPE);
}
