package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A type of bin within a bin context, restricted to one level of the bin tree; shared by all bin trees, so a copied
 * bin points at the same type.
 */
public class BinType extends BinTypeHbr implements IBinCopyable {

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

    //====================================================================
    // IBinCopyable

    @Override
    public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo) {
        BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
    }

    @Override
    public List<MetafieldId> getKeyFields() {
        List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
        naturalKeyFields.add(BinField.BTP_ID);
        return naturalKeyFields;
    }

    @Override
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy, IBinOwnedEntitiesFilter inOwnedEntitiesFilter) {
        inOutKeysToCopy.add(new HibernatingObjRef(BinType.class, getBtpGkey()));
    }

    /**
     * @return null: a type belongs to no bin tree and is matched by its own key
     */
    @Nullable
    @Override
    public MetafieldId getTopBinField(long inTopBinLevel) {
        return null;
    }

    @Override
    public boolean hasNamingScheme() {
        return false;
    }
}
