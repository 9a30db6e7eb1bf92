/*
 * Keeps one name at an index of a name table, found or created per table and index among active
 * names only, and takes part in copying a bin model. For a copy, a name is identified by its
 * table's index plus its own index, lists only itself, and takes its top-bin path from its table,
 * so it follows the table into or out of the copied tree.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The name at one index of a bin name table; copied with its table.
 */
public class BinName extends BinNameHbr implements IBinCopyable, IObsoleteable {

    /**
     * New names start ACTIVE so that the active filter in findBinName finds them.
     */
    public BinName() {
        setBnmLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    public static BinName findOrCreateBinName(BinNameTable inBinNameTable, int inIndex, String inName) {
        BinName binName = findBinName(inBinNameTable, inIndex);
        if (binName == null) {
            binName = new BinName();
            binName.setBnmBinNameTable(inBinNameTable);
            binName.setBnmIndex(inIndex);
            HibernateApi.getInstance().save(binName);
        }
        // Runs for found and new names alike, so an existing name at the index is replaced by
        // inName.
        binName.setBnmName(inName);
        return binName;
    }

    @Nullable
    public static BinName findBinName(BinNameTable inBinNameTable, int inIndex) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinName")
                .addDqPredicate(PredicateFactory.eq(BinField.BNM_BIN_NAME_TABLE, inBinNameTable.getBntGkey()))
                .addDqPredicate(PredicateFactory.eq(BinField.BNM_INDEX, inIndex));
        // Obsolete names are skipped, so at an index holding only an obsolete name this returns
        // null and findOrCreateBinName adds a new name there.
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return (BinName) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }

    @Override
    public LifeCycleStateEnum getLifeCycleState() {
        return getBnmLifeCycleState();
    }

    //====================================================================
    // IBinCopyable

    @Override
    public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo) {
        BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
    }

    /**
     * A name is identified within its bin model by its table's index and its index in the table.
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
        // The table is identified by its table index rather than its gkey, so the name matches the
        // same-index table in a copied model.
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(BinField.BNM_BIN_NAME_TABLE, BinField.BNT_TABLE_INDEX));
        naturalKeyFields.add(BinField.BNM_INDEX);
        return naturalKeyFields;
    }

    @Override
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy, IBinOwnedEntitiesFilter inOwnedEntitiesFilter) {
        // A name owns nothing else, so only its own reference is added.
        inOutKeysToCopy.add(new HibernatingObjRef(BinName.class, getBnmGkey()));
    }

    @Nullable
    @Override
    public MetafieldId getTopBinField(long inTopBinLevel) {
        // The table returns null when the copy's top lies below its model, e.g. a model at level 1
        // with top level 2; the name is then matched by its own key as well.
        MetafieldId tableField = getBnmBinNameTable().getTopBinField(inTopBinLevel);
        return tableField == null ? null : MetafieldIdFactory.getCompoundMetafieldId(BinField.BNM_BIN_NAME_TABLE, tableField);
    }

    @Override
    public boolean hasNamingScheme() {
        return false;
    }
}
