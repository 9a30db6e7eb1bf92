package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;

import org.jetbrains.annotations.Nullable;

/**
 * A numbered table of names of a bin model (row, column or tier names), found by its index.
 */
public class BinNameTable extends BinNameTableHbr {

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
}
