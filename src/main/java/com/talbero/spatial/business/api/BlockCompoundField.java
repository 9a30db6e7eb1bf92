/*
 * Holds compound metafield ids that each pair the parent-bin field with a field read on that
 * parent bin: its row index or its name.
 */
package com.talbero.spatial.business.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.BlockField;

public class BlockCompoundField {

    public static final MetafieldId AST_ROW_INDEX     = MetafieldIdFactory.getCompoundMetafieldId(
        BinField.ABN_PARENT_BIN, BlockField.ASN_ROW_INDEX);
    public static final MetafieldId AST_SCT_NAME = MetafieldIdFactory.getCompoundMetafieldId(
        BinField.ABN_PARENT_BIN, BinField.ABN_NAME);

}
