/*
 * Exercises the spatial facade bean on a model built in one transaction: value reads by gkey,
 * owned-bin queries and selectors, ancestor and descendant lookups, geometry update and removal,
 * and bin group creation and renaming. Facade calls record problems in the shared message
 * collector instead of throwing, so the collector is checked for errors after the transaction
 * ends.
 */
package com.talbero.spatial.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.BlockField;
import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.business.model.BinGroup;
import com.talbero.spatial.business.model.block.AbstractStack;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.talbero.spatial.business.model.configurable.ConfigurableBlock;
import com.talbero.spatial.business.model.configurable.ConfigurableSection;
import com.talbero.spatial.business.model.configurable.ConfigurableStack;
import com.talbero.spatial.portal.ISpatialBizFacade;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;

/**
 * The spatial facade bean on a small model: block FB, section FR, stacks FS1 and FS2.
 */
public class SpatialBizFacadeTest extends ManualHibernateTestCase {

    public SpatialBizFacadeTest(String inName) {
        super(inName);
    }

    public void testFacadeOnASmallModel() {
        final ISpatialBizFacade facade = (ISpatialBizFacade) Roastery.getBean(ISpatialBizFacade.BEAN_ID);
        final UserContext user = getTestUserContext();
        final MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        // Each query asks only for the bin name, the one field the assertions read.
        final MetafieldIdList names = new MetafieldIdList();
        names.add(BinField.ABN_NAME);
        new PersistenceTemplate(user).throwIfError().invokeRunnable(() -> {
            ConfigurableBlock block = ConfigurableBlock.updateOrCreateConfigurableBlock(
                    ConfigurableBinModel.findOrCreateConfigurableBinModel("FCD"), "FB", 0, 0, 0);
            ConfigurableSection section = ConfigurableSection.updateOrCreateConfigurableSection(block, 1, 0, 0, 0, 0);
            section.updateName("FR");
            AbstractBin stack1 = named(ConfigurableStack.updateOrCreateConfigurableStack(section, 1, 1, 5), "FS1");
            AbstractBin stack2 = named(ConfigurableStack.updateOrCreateConfigurableStack(section, 2, 1, 5), "FS2");
            // Writes the block, section and stacks before the facade is asked about them.
            HibernateApi.getInstance().flush();

            assertEquals("FB", facade.getBinValuesFromGkey(user, mc, "AbstractBin", names, block.getAbnGkey()).getFieldValue(BinField.ABN_NAME));
            // The section owns exactly the two stacks, so the owned-bin query counts 2.
            assertEquals(2, facade.getValuesForOwnedBinsFromGkey(user, mc, "AbstractBin", names, section.getAbnGkey()).getTotalResultCount());
            // Selects the section's owned ConfigurableStack whose column index is 2, which is the
            // stack created with 2 and named FS2.
            QueryResult selected = facade.getValuesForOwnedBinFromSelector(user, mc, "ConfigurableStack", names, section.getAbnGkey(),
                                                                           BlockField.AST_COL_INDEX, 2L);
            assertEquals(1, selected.getTotalResultCount());
            assertEquals("FS2", selected.getValue(0, BinField.ABN_NAME));
            // In the tree of model, block, section and stack, level 2 is the block, so the stack's
            // ancestor at that level is the block.
            assertEquals(block.getAbnGkey(), facade.getPrimaryKeyAncestorBinAtLevel(user, mc, stack1.getAbnGkey(), 2L));
            // The descendants map is keyed by section gkey and lists that section's stacks, stack1
            // before stack2.
            assertEquals(Arrays.asList(stack1.getAbnGkey(), stack2.getAbnGkey()),
                         facade.getSectionBinDescendantsMap(user, mc, block.getAbnGkey()).get(section.getAbnGkey()));
            // The value map for the block restricted to AbstractStack holds the block itself and
            // its two stacks, in that key order, and leaves out the section.
            assertEquals(Arrays.asList(block.getAbnGkey(), stack1.getAbnGkey(), stack2.getAbnGkey()),
                         Arrays.asList(facade.getBinValueMapForGkey(user, mc, block.getAbnGkey(), AbstractStack.class, names).keySet().toArray()));

            Geometry square = new GeometryFactory().toGeometry(new Envelope(0, 244, 0, 610));
            facade.updateBinGeometries(user, mc, Collections.<Serializable, Geometry>singletonMap(stack1.getAbnGkey(), square));
            // equalsExact needs the same coordinates in the same order, so the stored polygon is
            // the rectangle as passed in.
            assertTrue(square.equalsExact(stack1.getAbnPolygon()));
            // Removing geometry from the block also clears the stack two levels below it.
            facade.deleteBinGeometryForBinAndOwnedBins(user, mc, block.getAbnGkey());
            assertNull(stack1.getAbnPolygon());

            FieldChanges create = new FieldChanges();
            create.setFieldChange(BinField.BGP_OWNING_BIN, block.getAbnGkey());
            create.setFieldChange(BinField.BGP_NAME, "G1");
            // A null gkey makes the facade create the group from the owning bin and name in the
            // field changes.
            facade.createOrUpdateBinGroup(user, mc, null, create);
            BinGroup group = BinGroup.findBinGroupFromOwningBinAndName(block, "G1");
            FieldChanges rename = new FieldChanges();
            rename.setFieldChange(BinField.BGP_NAME, "G2");
            // Passing the group's gkey updates that group, and the already loaded group object
            // shows the new name.
            facade.createOrUpdateBinGroup(user, mc, group.getBgpGkey(), rename);
            assertEquals("G2", group.getBgpName());
        });
        // Errors from any facade call above show up only here, through the collector they all
        // share.
        assertFalse(mc.toString(), mc.hasError());
    }

    /**
     * Renames a bin and returns it, so a stack can be created and named in one expression.
     */
    private static AbstractBin named(AbstractBin inBin, String inName) {
        inBin.updateName(inName);
        return inBin;
    }
}
