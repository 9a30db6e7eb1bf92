/*
 * Holds a section bin's row index, the offset and table used to name its columns, and the rows it
 * is paired into and from. Getters are public and setters protected, so only subclasses assign
 * these values, all of which may be null.
 */
package com.talbero.spatial.business.model.block;

import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.business.model.BinNameTable;

import java.io.Serializable;

/**
 * Persistent fields of AbstractSection.
 */
public abstract class AbstractSectionHbr extends AbstractBin implements Serializable {

    public Long getAsnRowIndex() {
        return _asnRowIndex;
    }

    protected void setAsnRowIndex(Long inValue) {
        _asnRowIndex = inValue;
    }

    public Long getAsnColTableOffset() {
        return _asnColTableOffset;
    }

    protected void setAsnColTableOffset(Long inValue) {
        _asnColTableOffset = inValue;
    }

    public Long getAsnRowPairedInto() {
        return _asnRowPairedInto;
    }

    protected void setAsnRowPairedInto(Long inValue) {
        _asnRowPairedInto = inValue;
    }

    public Long getAsnRowPairedFrom() {
        return _asnRowPairedFrom;
    }

    protected void setAsnRowPairedFrom(Long inValue) {
        _asnRowPairedFrom = inValue;
    }

    public BinNameTable getAsnConvIdCol() {
        return _asnConvIdCol;
    }

    protected void setAsnConvIdCol(BinNameTable inValue) {
        _asnConvIdCol = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _asnRowIndex;
    /**
     * Added to a stack's column index before the name lookup, so column index 3 with offset 2
     * reads name 5; a null offset counts as zero.
     */
    private Long _asnColTableOffset;
    /**
     * Row of the sibling section whose same-column stacks this section's stacks overhang.
     */
    private Long _asnRowPairedInto;
    private Long _asnRowPairedFrom;
    /**
     * When null, stacks fall back to their own computed name.
     */
    private BinNameTable _asnConvIdCol;
}
