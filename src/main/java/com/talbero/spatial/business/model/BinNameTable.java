package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.Ordering;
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
 * A numbered table of names of a bin model (row, column or tier names), found by its index; copied with its model.
 */
public class BinNameTable extends BinNameTableHbr implements IBinCopyable, IObsoleteable {

    public BinNameTable() {
        setBntLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    public static BinNameTable findOrCreateBinNameTable(int inTableIndex, String inDescription, AbstractBin inBinModel) {
        BinNameTable binNameTable = findBinNameTableFromTableIndex(inTableIndex, inBinModel);
        if (binNameTable == null) {
            binNameTable = new BinNameTable();
            binNameTable.setBntTableIndex(inTableIndex);
            binNameTable.setBntDescription(inDescription);
            binNameTable.setBntBinModel(inBinModel);
            HibernateApi.getInstance().save(binNameTable);
        }
        return binNameTable;
    }

    /**
     * @return the active name tables of the bin model, by table index
     */
    public static List<BinNameTable> findBinNameTablesForBinModel(AbstractBin inBinModel) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinNameTable")
                .addDqPredicate(PredicateFactory.eq(BinField.BNT_BIN_MODEL, inBinModel.getAbnGkey()))
                .addDqOrdering(Ordering.asc(BinField.BNT_TABLE_INDEX));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
    }

    @Nullable
    public static BinNameTable findBinNameTableFromTableIndex(int inTableIndex, AbstractBin inBinModel) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinNameTable")
                .addDqPredicate(PredicateFactory.eq(BinField.BNT_BIN_MODEL, inBinModel.getAbnGkey()))
                .addDqPredicate(PredicateFactory.eq(BinField.BNT_TABLE_INDEX, inTableIndex));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return (BinNameTable) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }

    /**
     * @return the name at the index in this table, or null if the table has none there
     */
    @Nullable
    public String getBinName(long inIndex) {
        BinName binName = BinName.findBinName(this, (int) inIndex);
        return binName == null ? null : binName.getBnmName();
    }

    /**
     * @return the index of the name in this table, or null if the table does not have it
     */
    @Nullable
    public Integer getBinNameIndex(String inName) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinName")
                .addDqPredicate(PredicateFactory.eq(BinField.BNM_BIN_NAME_TABLE, getBntGkey()))
                .addDqPredicate(PredicateFactory.eq(BinField.BNM_NAME, inName));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        BinName binName = (BinName) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
        return binName == null ? null : binName.getBnmIndex();
    }

    @Override
    public LifeCycleStateEnum getLifeCycleState() {
        return getBntLifeCycleState();
    }

    //====================================================================
    // IBinCopyable

    @Override
    public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo) {
        BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
    }

    /**
     * A name table is identified within its bin model by its table index.
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
        naturalKeyFields.add(BinField.BNT_TABLE_INDEX);
        return naturalKeyFields;
    }

    /**
     * Adds this table, then its names.
     */
    @Override
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy, IBinOwnedEntitiesFilter inOwnedEntitiesFilter) {
        inOutKeysToCopy.add(new HibernatingObjRef(BinNameTable.class, getBntGkey()));
        DomainQuery dq = QueryUtils.createDomainQuery("BinName")
                .addDqPredicate(PredicateFactory.eq(BinField.BNM_BIN_NAME_TABLE, getBntGkey()))
                .addDqOrdering(Ordering.asc(BinField.BNM_INDEX));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        for (Serializable gkey : Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(dq)) {
            inOutKeysToCopy.add(new HibernatingObjRef(BinName.class, gkey));
        }
    }

    /**
     * @return the path to the key of the bin model when the top of the copy is the model; below it, null, so that
     * the table is matched by its own key and the copied bins keep pointing at the model's table
     */
    @Nullable
    @Override
    public MetafieldId getTopBinField(long inTopBinLevel) {
        AbstractBin binModel = getBntBinModel();
        return inTopBinLevel > binModel.getBinLevel() ? null
                : MetafieldIdFactory.getCompoundMetafieldId(BinField.BNT_BIN_MODEL, binModel.getTopBinField(inTopBinLevel));
    }

    @Override
    public boolean hasNamingScheme() {
        return false;
    }
}
