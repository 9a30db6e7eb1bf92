package com.talbero.spatial.business.model;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;

import java.io.Serializable;
import java.util.List;

/**
 * An entity that is copied along with the bin tree that owns it.
 */
public interface IBinCopyable extends IBinFactory {

    /**
     * Copies this object's own fields onto inObjToCopyTo, pointing its references into the tree under inToTopBinGkey.
     */
    public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo);

    /**
     * @return the fields that identify this object among its kind within a bin tree
     */
    public List<MetafieldId> getKeyFields();

    /**
     * Adds a reference to this object and to the objects it owns, owners first.
     */
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy, IBinOwnedEntitiesFilter inOwnedEntitiesFilter);

    /**
     * @return the path from this object to the key of its ancestor bin at the given level
     */
    public MetafieldId getTopBinField(long inTopBinLevel);

    /**
     * @return true when the object's name is computed from a naming scheme rather than copied
     */
    public boolean hasNamingScheme();
}
