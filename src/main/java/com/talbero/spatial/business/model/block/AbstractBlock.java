package com.talbero.spatial.business.model.block;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.model.BinNameTable;

/**
 * A block of a bin model: its sections are rows, named from the block's row name tables.
 */
public abstract class AbstractBlock extends AbstractBlockHbr {

    /**
     * @return the field holding a block's code: its name
     */
    public static MetafieldId getBlockCodeMetaFieldId() {
        return BinField.ABN_NAME;
    }

    /**
     * Points the block at its model's name tables of the given indexes: 20' rows, 40' rows and tiers.
     */
    public void setBinNameTableRefs(int inRowConvId20, int inRowConvId40, int inTierConvId) {
        setAblConvIdRow20(BinNameTable.findBinNameTableFromTableIndex(inRowConvId20, getAbnParentBin()));
        setAblConvIdRow40(BinNameTable.findBinNameTableFromTableIndex(inRowConvId40, getAbnParentBin()));
        setAblConvIdTier(BinNameTable.findBinNameTableFromTableIndex(inTierConvId, getAbnParentBin()));
    }
}
