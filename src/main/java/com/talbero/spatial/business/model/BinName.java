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
 * The name at one index of a bin name table.
 */
public class BinName extends BinNameHbr {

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
        binName.setBnmName(inName);
        return binName;
    }

    @Nullable
    public static BinName findBinName(BinNameTable inBinNameTable, int inIndex) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinName")
                .addDqPredicate(PredicateFactory.eq(BinField.BNM_BIN_NAME_TABLE, inBinNameTable.getBntGkey()))
                .addDqPredicate(PredicateFactory.eq(BinField.BNM_INDEX, inIndex));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return (BinName) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }
}
