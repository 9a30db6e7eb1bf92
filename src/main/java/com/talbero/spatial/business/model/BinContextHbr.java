/*
 * Stored columns of a bin context, keyed by a generated gkey and looked up by its string id.
 * Equality and hash follow that key once it is set, and the instance before that, as in the other
 * Hbr classes.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Persistent fields of BinContext.
 */
public abstract class BinContextHbr extends HibernatingEntity implements Serializable {

    @Override
    public Serializable getPrimaryKey() {
        return getBcxGkey();
    }

    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getBcxGkey();
        return id != null && inOther instanceof BinContextHbr && id.equals(((BinContextHbr) inOther).getBcxGkey());
    }

    @Override
    public int hashCode() {
        Object id = getBcxGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getBcxGkey() {
        return _bcxGkey;
    }

    protected void setBcxGkey(Long inValue) {
        _bcxGkey = inValue;
    }

    public String getBcxId() {
        return _bcxId;
    }

    protected void setBcxId(String inValue) {
        _bcxId = inValue;
    }

    public String getBcxDescription() {
        return _bcxDescription;
    }

    protected void setBcxDescription(String inValue) {
        _bcxDescription = inValue;
    }

    public Boolean getBcxIsBuiltIn() {
        return _bcxIsBuiltIn;
    }

    protected void setBcxIsBuiltIn(Boolean inValue) {
        _bcxIsBuiltIn = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _bcxGkey;
    /**
     * The id that BinContext.findBinContext matches on; findOrCreateBinContext sets it only on a
     * new context.
     */
    private String _bcxId;
    private String _bcxDescription;
    /**
     * Boxed, so a row may hold null, although BinContext sets it from a primitive boolean.
     */
    private Boolean _bcxIsBuiltIn;
}
