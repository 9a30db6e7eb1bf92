/*
 * Checks that the bin group "yard is active" predicate sorts groups by whether their bin is the
 * facility's active yard bin model. Two configurable bins are saved and each gets a group with the
 * same name. One bin is made active, and a BinGroup domain query using the predicate is run once
 * with the TRUE verb and once with the FALSE verb. Each group must appear on one side only. All of
 * it runs in one persistence template call that throws if an error is collected.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.PredicateVerbEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.SpatialBizMetafield;
import com.talbero.spatial.business.model.configurable.ConfigurableBin;
import com.talbero.yard.business.model.YardBinModel;

import java.util.List;

/**
 * The "yard is active" predicate of bin groups: groups of the active bin model, or of the others.
 */
public class BinGroupTest extends ManualHibernateTestCase {

    public BinGroupTest(String inName) {
        super(inName);
    }

    public void testYardIsActivePredicate() {
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            ConfigurableBin activeModel = new ConfigurableBin();
            activeModel.updateName("activeYard");
            ConfigurableBin otherModel = new ConfigurableBin();
            otherModel.updateName("otherYard");
            HibernateApi.getInstance().save(activeModel);
            HibernateApi.getInstance().save(otherModel);
            // Both groups are named "group", so the owning bin is the only thing the predicate can
            // use to tell them apart.
            BinGroup activeGroup = BinGroup.createBinGroup(activeModel, "group");
            BinGroup otherGroup = BinGroup.createBinGroup(otherModel, "group");
            // Flushing writes the pending saves to the database, so the domain query below can
            // find both groups.
            HibernateApi.getInstance().flush();
            YardBinModel.setContextFacilityActiveYardBinModel(activeModel.getAbnGkey());

            // The assertions use contains rather than list size, so other BinGroup rows already in
            // the database do not affect the result.
            List<BinGroup> groups = findGroups(PredicateVerbEnum.TRUE);
            assertTrue(groups.contains(activeGroup));
            assertFalse(groups.contains(otherGroup));
            groups = findGroups(PredicateVerbEnum.FALSE);
            assertFalse(groups.contains(activeGroup));
            assertTrue(groups.contains(otherGroup));
        });
    }

    /**
     * Wraps the predicate for the given verb in a domain query over "BinGroup" and returns every
     * entity it matches; the third argument is passed as null.
     */
    private static List<BinGroup> findGroups(PredicateVerbEnum inVerb) {
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("BinGroup").addDqPredicate(
                BinGroup.formYardIsActiveForBinGroupPredicate(SpatialBizMetafield.YARD_IS_ACTIVE_FOR_BIN_GROUP, inVerb, null)));
    }
}
