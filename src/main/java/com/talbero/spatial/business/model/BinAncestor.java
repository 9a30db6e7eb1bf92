package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;

import org.jetbrains.annotations.Nullable;

/**
 * One ancestor of a bin, with the levels of both, so that a bin's descendants can be found in one query.
 */
public class BinAncestor extends BinAncestorHbr {

    public BinAncestor() {
        setBanLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    public static BinAncestor findOrCreateBinAncestor(AbstractBin inBin, AbstractBin inAncestorBin) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinAncestor")
                .addDqPredicate(PredicateFactory.eq(BinField.BAN_BIN, inBin.getAbnGkey()))
                .addDqPredicate(PredicateFactory.eq(BinField.BAN_ANCESTOR_BIN, inAncestorBin.getAbnGkey()));
        BinAncestor ancestor = (BinAncestor) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
        if (ancestor == null) {
            ancestor = new BinAncestor();
            ancestor.setBanBin(inBin);
            ancestor.setBanAncestorBin(inAncestorBin);
        }
        ancestor.setBanBinLevel(inBin.getBinLevel());
        ancestor.setBanAncestorLevel(inAncestorBin.getBinLevel());
        ancestor.setBanLifeCycleState(LifeCycleStateEnum.ACTIVE);
        HibernateApi.getInstance().save(ancestor);
        return ancestor;
    }

    /**
     * @return the deepest bin level that has bin ancestors in the database, or null if there are none
     */
    @Nullable
    public static Long getMaxBinAncestorLevelInDb() {
        return (Long) HibernateApi.getInstance().createQuery("select max(banBinLevel) from BinAncestor").uniqueResult();
    }

    /**
     * @return whether the bin this row belongs to is active
     */
    public boolean isOwningBinActive() {
        return getBanBin() != null && LifeCycleStateEnum.ACTIVE.equals(getBanBin().getAbnLifeCycleState());
    }
}
