/*
 * Stored columns of a bin name: its index, the name, its table and its lifecycle state, keyed by a
 * generated gkey. Equality and hash follow that key once it is set, and the instance before that,
 * as in the other Hbr classes.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Persistent fields of BinName.
 */
public abstract class BinNameHbr extends HibernatingEntity implements Serializable {

    @Override
    public Serializable getPrimaryKey() {
        return getBnmGkey();
    }

    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getBnmGkey();
        return id != null && inOther instanceof BinNameHbr && id.equals(((BinNameHbr) inOther).getBnmGkey());
    }

    @Override
    public int hashCode() {
        Object id = getBnmGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getBnmGkey() {
        return _bnmGkey;
    }

    protected void setBnmGkey(Long inValue) {
        _bnmGkey = inValue;
    }

    /**
     * Boxed Integer; BinNameTable.getBinNameIndex returns it unchanged, null included.
     */
    public Integer getBnmIndex() {
        return _bnmIndex;
    }

    protected void setBnmIndex(Integer inValue) {
        _bnmIndex = inValue;
    }

    public String getBnmName() {
        return _bnmName;
    }

    protected void setBnmName(String inValue) {
        _bnmName = inValue;
    }

    public BinNameTable getBnmBinNameTable() {
        return _bnmBinNameTable;
    }

    protected void setBnmBinNameTable(BinNameTable inValue) {
        _bnmBinNameTable = inValue;
    }

    /**
     * The state that BinName reports through IObsoleteable.getLifeCycleState.
     */
    public LifeCycleStateEnum getBnmLifeCycleState() {
        return _bnmLifeCycleState;
    }

    protected void setBnmLifeCycleState(LifeCycleStateEnum inValue) {
        _bnmLifeCycleState = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _bnmGkey;
    private Integer _bnmIndex;
    private String _bnmName;
    /**
     * The owning table; BinName queries match on its gkey and reach the top bin through it.
     */
    private BinNameTable _bnmBinNameTable;
    private LifeCycleStateEnum _bnmLifeCycleState;
}
