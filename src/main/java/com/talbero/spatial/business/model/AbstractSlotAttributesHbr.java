package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 *  Slot attributes are a generic way of assigning attributes to slots.
 *  For the exact purpose of these attributes, see the several sub classes.
 *  
 */
public abstract class AbstractSlotAttributesHbr extends HibernatingEntity implements Serializable {

    /**
     * The gkey is used as the persistent primary key.
     */
    @Override   
    public Serializable getPrimaryKey() {
        return getAsaGkey();
    }

    /** Equal when both have the same persistent id. */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        // if we have persistent ID's, use them to compare.
        Object id = getAsaGkey();
        // Without a gkey, an instance equals only itself, so two unsaved instances never compare
        // equal, even with identical fields.
        if (id == null) return false;
        if (!(other instanceof AbstractSlotAttributesHbr)) return false;

        AbstractSlotAttributesHbr that = (AbstractSlotAttributesHbr)other;
        return id.equals(that.getAsaGkey());
    }

    /** Just return the object id or the system identity hash code. */
    public int hashCode() {
        Object id = getAsaGkey();
        // Uses the identity hash until a gkey is assigned, so the hash changes once the gkey is
        // set; don't keep unsaved instances in hash-based collections across that change.
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }
    
    public Long getAsaGkey() {
        return _asaGkey;
    }
    protected void setAsaGkey(Long value) {
        _asaGkey = value;
    }
    
    public Long getAsaZIndex() {
        return _asaZIndex;
    }
    protected void setAsaZIndex(Long value) {
        _asaZIndex = value;
    }
    
    public AbstractBin getAsaBin() {
        return _asaBin;
    }
    protected void setAsaBin(AbstractBin value) {
        _asaBin = value;
    }
    
    
    private Long _asaGkey;
    private Long _asaZIndex;
    private AbstractBin _asaBin;
    
}
