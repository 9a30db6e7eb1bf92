/*
 * Runs BinGroup's static finders and factories against a live persistence session. Each test
 * builds a PersistenceTemplate for the test user and does its work inside one
 * CarinaPersistenceCallback, so saves, flushes and queries share a transaction. Each callback
 * first saves a fresh ConfigurableBin as the owner, then drives the BinGroup lookups or the
 * FieldChanges-based factory. Afterwards the test checks that the MessageCollector returned by
 * invoke reports success.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.CarinaPersistenceCallback;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.framework.test.TestUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.model.configurable.ConfigurableBin;

import java.util.List;
import java.util.logging.Logger;

import junit.framework.TestCase;

/**
 * Test cases for simple standard functions of BinGroup
 *
 */
public class BinGroupSaTestSuite extends ManualHibernateTestCase {

    public BinGroupSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Follows one group through its life: a lookup before creation gives null, the owner's list
     * starts empty, createBinGroup saves the group, then lookup by name, findOrCreateBinGroup and
     * the list must all return that same gkey.
     */
    public void testBinGroupClassUtilities() {

        // Start off with a fresh instance and use that in database updates.
        PersistenceTemplate persistenceTemplate = new PersistenceTemplate(getTestUserContext());

        MessageCollector messageCollector = persistenceTemplate.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                ConfigurableBin bin = new ConfigurableBin();
                bin.updateName("testBin");
                // The finders filter on the owner's gkey, so the bin is saved before any BinGroup
                // query or creation refers to it.
                HibernateApi.getInstance().save(bin);

                final String BIN_GROUP_NAME = "testGroup";

                // Get group passing in non-existent name, should return null
                BinGroup foundNullGroup = BinGroup.findBinGroupFromOwningBinAndName(bin, BIN_GROUP_NAME);
                TestCase.assertNull("testBinGroupClassUtilities(): foundNullGroup loaded unexpectedly.", foundNullGroup);

                // Get the group list of group list, should be empty
                boolean activeOnly = true;
                // Passing false skips the active-state filter, so any group of this bin, whatever
                // its state, would make the list non-empty.
                List<BinGroup> groupsFoundEmpty = BinGroup.findBinGroupsForOwningBin(bin, false);
                TestCase.assertTrue("testBinGroupClassUtilities(): groupsFoundEmpty not empty.", groupsFoundEmpty.isEmpty());

                // Create group
                BinGroup binGroup = BinGroup.createBinGroup(bin, BIN_GROUP_NAME);
                TestCase.assertNotNull("testBinGroupClassUtilities(): binGroup not created.", binGroup);
                TestCase.assertEquals("testBinGroupClassUtilities(): binGroup name not set correctly", BIN_GROUP_NAME, binGroup.getBgpName());

                // Flush before the test tries to load
                HibernateApi.getInstance().flush();

                // Get group passing in correct owing bin and group name
                BinGroup foundGroup = BinGroup.findBinGroupFromOwningBinAndName(bin, BIN_GROUP_NAME);
                TestCase.assertNotNull("testBinGroupClassUtilities(): foundGroup not loaded.", foundGroup);
                // The found group comes back from a query, so identity is checked by gkey rather
                // than by reference.
                TestCase.assertEquals("testBinGroupClassUtilities(): foundGroup has wrong gkey", binGroup.getBgpGkey(), foundGroup.getBgpGkey());

                // Find or create group
                BinGroup foundOrCreatedGroup = BinGroup.findOrCreateBinGroup(bin, BIN_GROUP_NAME);
                TestCase.assertNotNull("testBinGroupClassUtilities(): foundOrCreatedGroup not loaded.", foundOrCreatedGroup);
                // A matching gkey shows findOrCreateBinGroup took the find branch and saved no
                // second group under the same name.
                TestCase.assertEquals("testBinGroupClassUtilities(): foundOrCreatedGroup has wrong gkey", binGroup.getBgpGkey(), foundOrCreatedGroup.getBgpGkey());

                // Get the group list of group list, should not be empty
                List<BinGroup> groupsFound = BinGroup.findBinGroupsForOwningBin(bin, false);
                TestCase.assertNotNull("testBinGroupClassUtilities(): groupsFound null.", groupsFound);
                TestCase.assertTrue("testBinGroupClassUtilities(): groupsFound empty.", !groupsFound.isEmpty());
                // This fresh bin owns exactly one group, so index 0 must be the one created above.
                TestCase.assertEquals("testBinGroupClassUtilities(): groupsFound[0] has wrong gkey", binGroup.getBgpGkey(), groupsFound.get(0).getBgpGkey());
            }
        });

        // The callback's outcome is judged from the MessageCollector that invoke returns, after
        // the transaction has finished.
        TestUtils.assertTrueResponseSuccess(messageCollector);
    }

    /**
     * Both the name and the owning-bin change are set because createBinGroupFromFieldChanges
     * throws a BizFailure unless both are present with non-null new values.
     */
    public void testCreateBinGroupFromFieldChanges() {

        // Start off with a fresh instance and use that in database updates.
        PersistenceTemplate persistenceTemplate = new PersistenceTemplate(getTestUserContext());

        MessageCollector messageCollector = persistenceTemplate.invoke(new CarinaPersistenceCallback() {
            protected void doInTransaction() {

                ConfigurableBin bin = new ConfigurableBin();
                bin.updateName("testBin");
                HibernateApi.getInstance().save(bin);

                final String BIN_GROUP_NAME = "testGroup";

                FieldChanges fc = new FieldChanges();
                // The owner is passed as its gkey, a Long, which the factory casts and loads back
                // into an AbstractBin before saving the group.
                fc.setFieldChange(BinField.BGP_OWNING_BIN, bin.getAbnGkey());
                fc.setFieldChange(BinField.BGP_NAME, BIN_GROUP_NAME);

                BinGroup binGroup = BinGroup.createBinGroupFromFieldChanges(fc);
                TestCase.assertEquals("testCreateBinGroupFromFieldChanges()", BIN_GROUP_NAME, binGroup.getBgpName());
                // Checks that the bin loaded from the gkey is treated as equal to the bin saved
                // above.
                TestCase.assertEquals("testCreateBinGroupFromFieldChanges()", bin, binGroup.getBgpOwningBin());
            }
        });

        TestUtils.assertTrueResponseSuccess(messageCollector);
    }

    protected final Logger _logger = Logger.getLogger(getClass().getName());
}
