/*
 * Holds the stored columns of a bin–ancestor row and gives the row its identity by a generated
 * key. BinAncestor fills in the two bins and copies both bins' levels onto the row each time it
 * finds or creates one. Its level query reads the level column directly, so the levels are kept on
 * the row rather than read through the bins.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Persistent fields of BinAncestor.
 */
public abstract class BinAncestorHbr extends HibernatingEntity implements Serializable {

    @Override
    public Serializable getPrimaryKey() {
        return getBanGkey();
    }

    /**
     * Equal only to itself while the key is null; once the key is set, equal to any BinAncestorHbr
     * with an equal key.
     */
    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getBanGkey();
        return id != null && inOther instanceof BinAncestorHbr && id.equals(((BinAncestorHbr) inOther).getBanGkey());
    }

    /**
     * The hash follows equals: the identity hash while the key is null, and the key's hash once it
     * is set.
     */
    @Override
    public int hashCode() {
        Object id = getBanGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getBanGkey() {
        return _banGkey;
    }

    protected void setBanGkey(Long inValue) {
        _banGkey = inValue;
    }

    public AbstractBin getBanBin() {
        return _banBin;
    }

    protected void setBanBin(AbstractBin inValue) {
        _banBin = inValue;
    }

    public AbstractBin getBanAncestorBin() {
        return _banAncestorBin;
    }

    protected void setBanAncestorBin(AbstractBin inValue) {
        _banAncestorBin = inValue;
    }

    public Long getBanAncestorLevel() {
        return _banAncestorLevel;
    }

    protected void setBanAncestorLevel(Long inValue) {
        _banAncestorLevel = inValue;
    }

    public Long getBanBinLevel() {
        return _banBinLevel;
    }

    protected void setBanBinLevel(Long inValue) {
        _banBinLevel = inValue;
    }

    public LifeCycleStateEnum getBanLifeCycleState() {
        return _banLifeCycleState;
    }

    protected void setBanLifeCycleState(LifeCycleStateEnum inValue) {
        _banLifeCycleState = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _banGkey;
    private AbstractBin _banBin;
    private AbstractBin _banAncestorBin;
    /**
     * Level of the ancestor bin as copied by BinAncestor.findOrCreateBinAncestor; banBinLevel
     * below holds the owning bin's level, the column whose maximum getMaxBinAncestorLevelInDb
     * returns.
     */
    private Long _banAncestorLevel;
    private Long _banBinLevel;
    private LifeCycleStateEnum _banLifeCycleState;
}
