/*
 * Stored columns of a name table: its index within a bin model, a description, the model and a
 * lifecycle state, keyed by a generated gkey. Equality and hash go by that key once it is set, and
 * by instance before that.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Persistent fields of BinNameTable.
 */
public abstract class BinNameTableHbr extends HibernatingEntity implements Serializable {

    @Override
    public Serializable getPrimaryKey() {
        return getBntGkey();
    }

    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getBntGkey();
        return id != null && inOther instanceof BinNameTableHbr && id.equals(((BinNameTableHbr) inOther).getBntGkey());
    }

    @Override
    public int hashCode() {
        Object id = getBntGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getBntGkey() {
        return _bntGkey;
    }

    protected void setBntGkey(Long inValue) {
        _bntGkey = inValue;
    }

    /**
     * Lookups match on this index together with the model; AbstractBlock keeps its row and tier
     * tables by this index.
     */
    public Integer getBntTableIndex() {
        return _bntTableIndex;
    }

    protected void setBntTableIndex(Integer inValue) {
        _bntTableIndex = inValue;
    }

    public String getBntDescription() {
        return _bntDescription;
    }

    protected void setBntDescription(String inValue) {
        _bntDescription = inValue;
    }

    /**
     * The owning model; BinNameTable.getTopBinField compares the copy's top level against this
     * model's level.
     */
    public AbstractBin getBntBinModel() {
        return _bntBinModel;
    }

    protected void setBntBinModel(AbstractBin inValue) {
        _bntBinModel = inValue;
    }

    /**
     * Set to ACTIVE by BinNameTable's constructor and reported through
     * IObsoleteable.getLifeCycleState.
     */
    public LifeCycleStateEnum getBntLifeCycleState() {
        return _bntLifeCycleState;
    }

    protected void setBntLifeCycleState(LifeCycleStateEnum inValue) {
        _bntLifeCycleState = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _bntGkey;
    private Integer _bntTableIndex;
    private String _bntDescription;
    private AbstractBin _bntBinModel;
    private LifeCycleStateEnum _bntLifeCycleState;
}
