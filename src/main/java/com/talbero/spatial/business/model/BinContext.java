package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;

import org.jetbrains.annotations.Nullable;

/**
 * A context in which bins are used (e.g. STOWAGE_BINABLES); bin types belong to one.
 */
public class BinContext extends BinContextHbr {

    /**
     * @param inId id of the context
     * @param inIsBuiltIn whether the context is defined by the system
     * @param inDescription description of a new context
     * @param inFlush flush a new context at once, so that later lookups in this session find it
     */
    public static BinContext findOrCreateBinContext(String inId, boolean inIsBuiltIn, String inDescription, boolean inFlush) {
        BinContext binContext = findBinContext(inId);
        if (binContext == null) {
            binContext = new BinContext();
            binContext.setBcxId(inId);
            binContext.setBcxIsBuiltIn(inIsBuiltIn);
            binContext.setBcxDescription(inDescription);
            HibernateApi.getInstance().save(binContext);
            if (inFlush) {
                HibernateApi.getInstance().flush();
            }
        }
        return binContext;
    }

    @Nullable
    public static BinContext findBinContext(String inId) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinContext")
                .addDqPredicate(PredicateFactory.eq(BinField.BCX_ID, inId));
        return (BinContext) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }
}
