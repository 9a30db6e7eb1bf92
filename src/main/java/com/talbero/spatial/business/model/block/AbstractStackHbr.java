package com.talbero.spatial.business.model.block;

import com.talbero.spatial.business.model.AbstractBin;

import java.io.Serializable;

/**
 * Persistent fields of AbstractStack.
 */
public abstract class AbstractStackHbr extends AbstractBin implements Serializable {

    public Long getAstColIndex() {
        return _astColIndex;
    }

    protected void setAstColIndex(Long inValue) {
        _astColIndex = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _astColIndex;
}
