package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;

import org.jetbrains.annotations.Nullable;

/**
 * A type of bin within a bin context, restricted to one level of the bin tree.
 */
public class BinType extends BinTypeHbr {

    /**
     * @param inId id of the type
     * @param inIsBuiltIn whether the type is defined by the system
     * @param inDescription description of a new type
     * @param inLevelRestriction the level of the bin tree that bins of this type stand at
     * @param inBinContext the context of the type
     * @param inFlush flush a new type at once, so that later lookups in this session find it
     */
    public static BinType findOrCreateBinType(String inId, boolean inIsBuiltIn, String inDescription, long inLevelRestriction,
                                              BinContext inBinContext, boolean inFlush) {
        BinType binType = findBinType(inId);
        if (binType == null) {
            binType = new BinType();
            binType.setBtpId(inId);
            binType.setBtpIsBuiltIn(inIsBuiltIn);
            binType.setBtpDescription(inDescription);
            binType.setBtpLevelRestriction(inLevelRestriction);
            binType.setBtpBinContext(inBinContext);
            HibernateApi.getInstance().save(binType);
            if (inFlush) {
                HibernateApi.getInstance().flush();
            }
        }
        return binType;
    }

    @Nullable
    public static BinType findBinType(String inId) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinType")
                .addDqPredicate(PredicateFactory.eq(BinField.BTP_ID, inId));
        return (BinType) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }
}
