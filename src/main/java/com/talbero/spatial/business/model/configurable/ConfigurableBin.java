/*
 * Finds or creates a generic configurable bin identified by its parent, name and bin type, and
 * takes its level from the bin type rather than from a fixed number. findOrCreateConfigurableBin
 * first calls findConfigurableBin, which runs a domain query on those three keys with the
 * show-active filter applied. Only when nothing matches does it build and save a new bin, and in
 * both cases the level is then reset from the type.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.model.BinType;

import org.jetbrains.annotations.Nullable;

public class ConfigurableBin extends ConfigurableBinHbr {


    /**
     * The bin type must be non-null, because both the lookup and the level step read from it. The
     * level is applied on every call, so a changed level restriction on the type also reaches bins
     * that already exist.
     */
    public static ConfigurableBin findOrCreateConfigurableBin(ConfigurableBin inParentBin, String inName, BinType inBinType) {

        ConfigurableBin configurableBin = ConfigurableBin.findConfigurableBin(inParentBin, inName, inBinType);

        if (configurableBin == null) {
            configurableBin = new ConfigurableBin();
            configurableBin.updateName(inName);
            configurableBin.setAbnParentBin(inParentBin);
            configurableBin.setAbnBinType(inBinType);
            HibernateApi.getInstance().save(configurableBin);
        }

        configurableBin.setAbnBinLevel(inBinType.getBtpLevelRestriction());

        return configurableBin;

    }


    @Nullable
    public static ConfigurableBin findConfigurableBin(ConfigurableBin inParentBin, String inName, BinType inBinType) {

        Long parentGkey = inParentBin == null ? null : inParentBin.getAbnGkey();

        DomainQuery dq = QueryUtils.createDomainQuery("ConfigurableBin")
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, parentGkey))
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_NAME, inName))
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_BIN_TYPE, inBinType.getBtpGkey()));

        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

        return  (ConfigurableBin)Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);


    }


    @Override
    public long getBinLevel() {
        return getAbnBinType().getBtpLevelRestriction();
    }
}
