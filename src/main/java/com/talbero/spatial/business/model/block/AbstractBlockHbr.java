/*
 * Stored columns of a block: three references to name tables of its model, for 20' rows, 40' rows
 * and tiers. AbstractBlock.setBinNameTableRefs fills them by table index, and AbstractSection
 * reads the 20' or the 40' table to name its rows.
 */
package com.talbero.spatial.business.model.block;

import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.business.model.BinNameTable;

import java.io.Serializable;

/**
 * Persistent fields of AbstractBlock.
 */
public abstract class AbstractBlockHbr extends AbstractBin implements Serializable {

    public BinNameTable getAblConvIdRow20() {
        return _ablConvIdRow20;
    }

    protected void setAblConvIdRow20(BinNameTable inValue) {
        _ablConvIdRow20 = inValue;
    }

    public BinNameTable getAblConvIdRow40() {
        return _ablConvIdRow40;
    }

    protected void setAblConvIdRow40(BinNameTable inValue) {
        _ablConvIdRow40 = inValue;
    }

    public BinNameTable getAblConvIdTier() {
        return _ablConvIdTier;
    }

    protected void setAblConvIdTier(BinNameTable inValue) {
        _ablConvIdTier = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private BinNameTable _ablConvIdRow20;
    /**
     * Null when the model has no active table at the index given to setBinNameTableRefs.
     */
    private BinNameTable _ablConvIdRow40;
    private BinNameTable _ablConvIdTier;
}
