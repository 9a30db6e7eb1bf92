package com.talbero.spatial.business.model;

import com.talbero.extension.model.persistence.IDataModelNotExtensible;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.portal.query.PredicateIntf;
import com.talbero.framework.util.BizFailure;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.reflect.MethodUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A bin group is a named group held by one owning bin. It is obsoleteable, and the finders can
 * hide obsolete groups by lifecycle state.
 */
public class BinGroup extends BinGroupHbr implements IBinCopyable, IObsoleteable, IDataModelNotExtensible {

    public BinGroup() {
        // New groups start ACTIVE so the active-only finders can see them.
        setBgpLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    /**
     * Convenience method for finding a BinGroup using the name given, creating it if it does not exist.
     * @param inOwningBin Bin that BinGroup is assigned to
     * @param inName name of the bin group
     * @return BinGroup found, or a newly created one if not there
     */
    @NotNull
    public static BinGroup findOrCreateBinGroup(@NotNull final AbstractBin inOwningBin, @NotNull String inName) {
        BinGroup returnGroup = findBinGroupFromOwningBinAndName(inOwningBin, inName);
        // The lookup sees only active groups. An obsolete group with the same name is therefore
        // not reused; a second group with that name is created instead.
        returnGroup = returnGroup == null ? createBinGroup(inOwningBin, inName) : returnGroup;
        return returnGroup;
    }

    @NotNull
    public static BinGroup createBinGroup(@NotNull final AbstractBin inOwningBin, @NotNull String inName) {
        BinGroup returnGroup = new BinGroup();
        returnGroup.setBgpName(inName);
        returnGroup.setBgpOwningBin(inOwningBin);
        // The group is saved before it is returned, so callers get an entity with a gkey assigned.
        // The test flushes before looking the new group up again.
        HibernateApi.getInstance().save(returnGroup);
        return returnGroup;
    }

    //--------------------------------------------------------------------------
    /** Methods that look at database begin here
     */

    /**
     * Convenience method for finding the a BinGroup using the name given.
     *
     * @param inOwningBin Bin that BinGroup is assigned to
     * @param inName      name of the bin group
     * @return BinGroup found, or null if not there
     */
    @Nullable
    public static BinGroup findBinGroupFromOwningBinAndName(@NotNull final AbstractBin inOwningBin, @NotNull String inName) {
        // The owning bin is matched by its gkey, so the bin passed in must already have one.
        DomainQuery dq = QueryUtils.createDomainQuery("BinGroup")
                .addDqPredicate(PredicateFactory.eq(BinField.BGP_OWNING_BIN, inOwningBin.getAbnGkey()))
                .addDqPredicate(PredicateFactory.eq(BinField.BGP_NAME, inName));
        // Obsolete groups are excluded, so a name held only by an obsolete group gives null.
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        final BinGroup binGroup  = (BinGroup) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
        return binGroup;
    }

    /**
     * Application of domain query.
     * @param inOwningBin Bin that BinGroup is assigned to
     * @param inIncludeActiveFilter indicate whether to set the lifecycle state filter to active
     * @return List of BinGroup found
     */
    @NotNull
    public static List<BinGroup> findBinGroupsForOwningBin(@NotNull final AbstractBin inOwningBin, boolean inIncludeActiveFilter) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinGroup")
                .addDqPredicate(PredicateFactory.eq(BinField.BGP_OWNING_BIN, inOwningBin.getAbnGkey()));
        // With false, obsolete groups are returned as well as active ones.
        if (inIncludeActiveFilter) {
            dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        }
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
    }

    /**
     * Application of domain query.
     * @param inOwningBin Bin that BinGroup is assigned to
     * @param inIncludeActiveFilter indicate whether to set the lifecycle state filter to active
     * @return Array of BinGroup gkeys
     */
    public static Serializable[] findBinGroupGkeysForOwningBin(@NotNull final AbstractBin inOwningBin, boolean inIncludeActiveFilter) {
        DomainQuery dq = QueryUtils.createDomainQuery("BinGroup")
                .addDqPredicate(PredicateFactory.eq(BinField.BGP_OWNING_BIN, inOwningBin.getAbnGkey()));
        if (inIncludeActiveFilter) {
            dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        }
        // Only primary keys are fetched, so no BinGroup entities are loaded.
        return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(dq);
    }

    //====================================================================
    // IBinCopyable

    @Override
    public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo) {
        BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
    }

    //====================================================================
    // IBinCopyable

    /**
     * Bin group row can only be identified by owning bin, and group name
     * @return List of the key identifier fields and order for this
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();

        // The owning bin is identified by its name through the compound path rather than by its
        // gkey. The list order is the key order: owning bin name first, then group name.
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(BinField.BGP_OWNING_BIN, BinField.ABN_NAME));
        naturalKeyFields.add(BinField.BGP_NAME);
        return naturalKeyFields;
    }

    /**
     * Adds self to the list
     * @param inOutKeysToCopy A list of HibernatingObjRef objects
     * @param inOwnedEntitiesFilter not used
     */
    @Override
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy, IBinOwnedEntitiesFilter inOwnedEntitiesFilter) {
        // A group owns no further entities, so only its own reference is added. The filter is not
        // consulted.
        inOutKeysToCopy.add(new HibernatingObjRef(BinGroup.class, getBgpGkey()));
    }

    /**
     * Determines the top bin field by compounding the owning bin field with the owning bin's top bin field.
     * @param inTopBinLevel level that is the top of the copy
     * @return the top bin field used in lookups
     */
    @Override
    @Nullable
    public MetafieldId getTopBinField(long inTopBinLevel) {
        MetafieldId topBinGkeyField = getBgpOwningBin().getTopBinField(inTopBinLevel);
        // The result is the owning bin's top bin field prefixed by BGP_OWNING_BIN, so lookups
        // start from the group and go through its owning bin.
        topBinGkeyField = MetafieldIdFactory.getCompoundMetafieldId(BinField.BGP_OWNING_BIN, topBinGkeyField);
        return topBinGkeyField;

    }

    @Override
    public boolean hasNamingScheme() {
        return false;
    }




    public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
        setBgpLifeCycleState(inLifeCycleState);
    }

    @Override
    @Nullable
    public LifeCycleStateEnum getLifeCycleState() {
        return getBgpLifeCycleState();
    }

    public static BinGroup createBinGroupFromFieldChanges(FieldChanges inFieldChanges) {
        // Both the name and the owning bin must be present, with non-null new values. Otherwise a
        // BizFailure carrying the field changes is thrown.
        if (inFieldChanges.hasFieldChange(BinField.BGP_NAME) && inFieldChanges.hasFieldChange(BinField.BGP_OWNING_BIN)) {
            String name = (String) inFieldChanges.getFieldChange(BinField.BGP_NAME).getNewValue();
            // The owning bin change must hold a Long gkey, not a bin entity. Any other type fails
            // this cast.
            Long owningBinGKey = (Long) inFieldChanges.getFieldChange(BinField.BGP_OWNING_BIN).getNewValue();
            if (owningBinGKey != null && name != null) {
                AbstractBin owningBin = (AbstractBin) HibernateApi.getInstance().load(AbstractBin.class, owningBinGKey);
                // The group is saved here, before the remaining changes are applied, so those
                // changes land on a persisted entity. The name and owning bin are applied again
                // with the same values.
                BinGroup binGroup = BinGroup.createBinGroup(owningBin, name);
                binGroup.applyFieldChanges(inFieldChanges);
                return binGroup;
            }
        }
        throw BizFailure.create("createBinGroupFromFieldChanges() - could  not create BinGroup object - " + inFieldChanges);
    }

    public static PredicateIntf formYardIsActiveForBinGroupPredicate(MetafieldId inMetafieldId, PredicateVerbEnum inVerb, Object inValue) {
        // Form the predicate to either include or exclude the active yard bin model, based on the verb used.
        // The yard class is looked up reflectively since it lives outside this module.
        try {
            Class c = Class.forName("com.talbero.yard.business.model.YardBinModel");
            // The null argument array calls the no-argument static method. The exact-match lookup
            // does not fall back to compatible signatures.
            AbstractBin yardBinModel = (AbstractBin) MethodUtils.invokeExactStaticMethod(c, "getContextFacilityActiveYardBinModel", null);
            Long activeBinGkey = yardBinModel.getAbnGkey();
            // Only TRUE gives an equality predicate. Every other verb, including null, gives
            // not-equal against the active yard bin model.
            if (PredicateVerbEnum.TRUE.equals(inVerb)) {
                return PredicateFactory.eq(BinField.BGP_OWNING_BIN, activeBinGkey);
            }
            return PredicateFactory.ne(BinField.BGP_OWNING_BIN, activeBinGkey);
        } catch (Exception inE) {
            throw new  RuntimeException(inE);
        }
    }

}
