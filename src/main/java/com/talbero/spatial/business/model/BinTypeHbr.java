/*
 * Stored columns of a bin type: its string id, a description, a built-in flag, the tree level its
 * bins stand at, and its context, keyed by a generated gkey. Equality and hash go by that key once
 * it is set, and by instance before that.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Persistent fields of BinType.
 */
public abstract class BinTypeHbr extends HibernatingEntity implements Serializable {

    @Override
    public Serializable getPrimaryKey() {
        return getBtpGkey();
    }

    @Override
    public boolean equals(Object inOther) {
        if (this == inOther) {
            return true;
        }
        Object id = getBtpGkey();
        return id != null && inOther instanceof BinTypeHbr && id.equals(((BinTypeHbr) inOther).getBtpGkey());
    }

    @Override
    public int hashCode() {
        Object id = getBtpGkey();
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getBtpGkey() {
        return _btpGkey;
    }

    protected void setBtpGkey(Long inValue) {
        _btpGkey = inValue;
    }

    public String getBtpId() {
        return _btpId;
    }

    protected void setBtpId(String inValue) {
        _btpId = inValue;
    }

    public String getBtpDescription() {
        return _btpDescription;
    }

    protected void setBtpDescription(String inValue) {
        _btpDescription = inValue;
    }

    public Boolean getBtpIsBuiltIn() {
        return _btpIsBuiltIn;
    }

    protected void setBtpIsBuiltIn(Boolean inValue) {
        _btpIsBuiltIn = inValue;
    }

    public Long getBtpLevelRestriction() {
        return _btpLevelRestriction;
    }

    protected void setBtpLevelRestriction(Long inValue) {
        _btpLevelRestriction = inValue;
    }

    public BinContext getBtpBinContext() {
        return _btpBinContext;
    }

    protected void setBtpBinContext(BinContext inValue) {
        _btpBinContext = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _btpGkey;
    /**
     * BinType.findBinType matches on this id alone, without the context, and getKeyFields uses it
     * as the natural key for copies.
     */
    private String _btpId;
    private String _btpDescription;
    private Boolean _btpIsBuiltIn;
    /**
     * The tree level the type is restricted to; findOrCreateBinType sets it only on a new type.
     */
    private Long _btpLevelRestriction;
    /**
     * Context of the type, set only when the type is created.
     */
    private BinContext _btpBinContext;
}
