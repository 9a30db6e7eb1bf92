/*
 * Builds small models with createModel and drives BinCopier over them: a deep copy of a model
 * under a new name, a merge of a second model into that copy, a deep copy of one block inside its
 * own model, a merge into a gkey with no bin, and a field match on a block whose stored polygon is
 * invalid. Copier calls are not wrapped in a PersistenceTemplate and each reports through a
 * message collector. Their results are read back by gkey in fresh transactions.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.BinOwnedEntitiesFilter;
import com.talbero.spatial.business.model.block.AbstractBlock;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.talbero.spatial.business.model.configurable.ConfigurableBlock;
import com.talbero.spatial.business.model.configurable.ConfigurableSection;
import com.talbero.spatial.business.model.configurable.ConfigurableStack;
import com.talbero.spatial.business.model.graph.Graph;
import com.talbero.spatial.business.model.graph.GraphPath;
import com.talbero.spatial.business.model.graph.GraphVertex;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Copy of a small model (name table, block with two coordinate details, section, two stacks, a bin group, a graph)
 * to a new bin, merge of a changed model into an existing one, and copy of a block inside its model.
 */
public class BinCopierTest extends ManualHibernateTestCase {

    public BinCopierTest(String inName) {
        super(inName);
    }

    /**
     * Creates a model holding name table 21 with "1" at index 1; block B using that table for its
     * 20' rows; two coordinate details on the block; section B1 with one stack per given name in
     * columns 1, 2 and so on; a group on the block; and a graph with one path between two
     * vertices. Returns the model's gkey.
     */
    private Long createModel(final String inCode, final String... inStackNames) {
        return (Long) new PersistenceTemplate(getTestUserContext()).throwIfError().invokeCallable(() -> {
            ConfigurableBinModel model = ConfigurableBinModel.findOrCreateConfigurableBinModel(inCode);
            BinName.findOrCreateBinName(BinNameTable.findOrCreateBinNameTable(21, null, model), 1, "1");
            ConfigurableBlock block = ConfigurableBlock.updateOrCreateConfigurableBlock(model, "B", 21, 0, 0);
            for (int sequence = 1; sequence <= 2; sequence++) {
                BinCoordinateDetail.createCoordinateDetail(sequence, null, block, "Polygon");
            }
            ConfigurableSection section = ConfigurableSection.updateOrCreateConfigurableSection(block, 1, 0, 0, 0, 0);
            section.updateName("B1");
            for (int i = 0; i < inStackNames.length; i++) {
                ConfigurableStack.updateOrCreateConfigurableStack(section, i + 1, 1, 5).updateName(inStackNames[i]);
            }
            BinGroup.createBinGroup(block, "GROUP");
            Graph graph = Graph.findOrCreateGraph(model, "G");
            GraphPath.updateOrCreateGraphPath(graph, GraphVertex.updateOrCreateGraphVertex(graph, "X1", null),
                                              GraphVertex.updateOrCreateGraphVertex(graph, "X2", null), 5.0, null);
            // Ancestor rows are generated only after the flush, for every bin the descendant query
            // returns, the model included.
            HibernateApi.getInstance().flush();
            for (AbstractBin bin : descendants(model)) {
                bin.generateBinAncestors();
            }
            return model.getAbnGkey();
        }).getResult();
    }

    private static List<AbstractBin> descendants(AbstractBin inBin) {
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(inBin.getThisAndDescendantBinsDq(null, true));
    }

    /** The sub types and names of the model's descendants. */
    private static List<String> names(AbstractBin inModel) {
        List<String> names = new ArrayList<String>();
        for (AbstractBin bin : descendants(inModel)) {
            if (bin != inModel) {
                names.add(bin.getAbnSubType() + ":" + bin.getAbnName());
            }
        }
        // Sorting keeps the comparisons independent of the order in which the query returns bins.
        names.sort(null);
        return names;
    }

    public void testCopyAndMerge() {
        final Long source = createModel("CPYA", "S1", "S2");
        FieldChanges newName = new FieldChanges();
        newName.setFieldChange(BinField.ABN_NAME, "CPYB");
        MessageCollector copyMessages = MessageCollectorFactory.createMessageCollector();
        BinCopier copier = new BinCopier();
        List<Object> progress = new ArrayList<Object>();
        // A progress event may be a map carrying a title or a plain value, and either the title or
        // the value is recorded.
        copier.addObserver((inObservable, inData) -> progress.add(inData instanceof Map ? ((Map) inData).get("title") : inData));
        final Serializable copy = copier.createDeepBinCopy(getTestUserContext(), source, newName, new BinOwnedEntitiesFilter(), copyMessages);
        assertFalse(copyMessages.toString(), copyMessages.hasError());
        // The copy must have reported its ancestor generation step.
        assertTrue(progress.toString(), progress.contains(BinCopierContext.GENERATE_BIN_ANCESTORS));

        // The second model differs from the first only in its code and its second stack, S3
        // instead of S2.
        final Long changed = createModel("CPYC", "S1", "S3");
        MessageCollector mergeMessages = MessageCollectorFactory.createMessageCollector();
        new BinCopier().mergeBinIntoOtherBin(getTestUserContext(), changed, copy, new BinOwnedEntitiesFilter(), mergeMessages);
        assertFalse(mergeMessages.toString(), mergeMessages.hasError());

        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            AbstractBin sourceModel = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, source);
            AbstractBin copyModel = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, copy);
            assertTrue(copyModel instanceof ConfigurableBinModel);
            assertEquals("CPYB", copyModel.getAbnName());
            // After the merge, the copy's descendants match the changed model's: S3 added and S2
            // gone.
            assertEquals(names((AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, changed)), names(copyModel));
            // Neither the copy nor the merge changed the source.
            assertEquals(Arrays.asList("CBL:B", "CSN:B1", "CST:S1", "CST:S2"), names(sourceModel));

            // Maps each sub type to the source bin's type, so each copied bin can be checked to
            // share that same type rather than a duplicate.
            Map<String, BinType> sourceTypes = new HashMap<String, BinType>();
            for (AbstractBin bin : descendants(sourceModel)) {
                sourceTypes.put(bin.getAbnSubType(), bin.getAbnBinType());
            }
            for (AbstractBin bin : descendants(copyModel)) {
                assertEquals(bin.getAbnName(), sourceTypes.get(bin.getAbnSubType()), bin.getAbnBinType());
            }
            BinContext stowage = BinContext.findBinContext(ConfigurableBinModel.BIN_CONTEXT);
            assertEquals(sourceModel.findOwnedBins(stowage).size(), copyModel.findOwnedBins(stowage).size());

            AbstractBin copyBlock = copyModel.findOwnedBins(null).get(0);
            // The name table is copied into the new model with its entries, and the copied block
            // points at this table, not at the source model's.
            BinNameTable copyRows = BinNameTable.findBinNameTableFromTableIndex(21, copyModel);
            assertEquals("1", copyRows.getBinName(1));
            assertEquals(copyRows, ((AbstractBlock) copyBlock).getAblConvIdRow20());
            assertEquals(2, BinCoordinateDetail.findCoordinateDetailsForBin(copyBlock).size());
            assertNotNull(BinGroup.findBinGroupFromOwningBinAndName(copyBlock, "GROUP"));
            Graph copyGraph = Graph.findGraphFromOwningBinAndName(copyModel, "G");
            List<GraphPath> paths = GraphPath.findGraphPathsForGraph(copyGraph);
            assertEquals(1, paths.size());
            // The path's from-vertex belongs to the copied graph, so vertex references were
            // pointed into the copy.
            assertEquals(copyGraph, paths.get(0).getGreFromVertex().getGrvOwningGraph());

            AbstractBin copyStack = copyBlock.findOwnedBins(null).get(0).findOwnedBins(null).get(0);
            // Exactly one ancestor row links a copied stack to the copied model, even after both
            // the copy and the merge.
            List<BinAncestor> ancestors = Roastery.getHibernateApi().findEntitiesByDomainQuery(QueryUtils.createDomainQuery("BinAncestor")
                    .addDqPredicate(PredicateFactory.eq(BinField.BAN_BIN, copyStack.getAbnGkey()))
                    .addDqPredicate(PredicateFactory.eq(BinField.BAN_ANCESTOR_BIN, copyModel.getAbnGkey())));
            assertEquals(1, ancestors.size());
        });

        // A block copied inside its model: its sections are named after the new block, the name tables stay the model's
        final Long block = (Long) new PersistenceTemplate(getTestUserContext()).throwIfError().invokeCallable(() ->
                ((AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, source)).findOwnedBins(null).get(0).getAbnGkey()).getResult();
        // The field changes are reused with a new name, and copyMessages is reused too, since it
        // is already known to hold no error.
        newName.setFieldChange(BinField.ABN_NAME, "C");
        final Serializable blockCopy = new BinCopier().createDeepBinCopy(getTestUserContext(), block, newName, new BinOwnedEntitiesFilter(), copyMessages);
        assertFalse(copyMessages.toString(), copyMessages.hasError());
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            AbstractBlock copyBlock = (AbstractBlock) HibernateApi.getInstance().get(AbstractBin.class, blockCopy);
            assertEquals(BinNameTable.findBinNameTableFromTableIndex(21, copyBlock.getAbnParentBin()), copyBlock.getAblConvIdRow20());
            // A section is named as the block name plus the row name, so block C with row name "1"
            // from table 21 gives C1. The stacks keep S1 and S2, and the block still points at the
            // model's table 21.
            assertEquals(Arrays.asList("CSN:C1", "CST:S1", "CST:S2"), names(copyBlock));
        });

        // A merge into a missing bin reports each failure once
        MessageCollector missingMessages = MessageCollectorFactory.createMessageCollector();
        new BinCopier().mergeBinIntoOtherBin(getTestUserContext(), changed, -1L, new BinOwnedEntitiesFilter(), missingMessages);
        assertTrue(missingMessages.hasError());
        // Turning the messages into a set drops duplicates, so equal sizes mean that no failure
        // was reported twice.
        assertEquals(missingMessages.toString(), new HashSet<Object>(missingMessages.getMessages()).size(), missingMessages.getMessages().size());

        // A bin whose stored polygon is invalid (a bow tie) matches itself
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            GeometryFactory gf = new GeometryFactory();
            Geometry bowTie = gf.createPolygon(gf.createLinearRing(new Coordinate[]{new Coordinate(0, 0), new Coordinate(10, 10),
                    new Coordinate(10, 0), new Coordinate(0, 10), new Coordinate(0, 0)}), null);
            // The invalid polygon is written by a bulk HQL update, which does not go through the
            // entity's setters, in its own transaction, so the next one loads it from the
            // database.
            HibernateApi.getInstance().createQuery("update AbstractBin set abnPolygon = :polygon where abnGkey = :gkey")
                    .setParameter("polygon", bowTie).setParameter("gkey", block).executeUpdate();
        });
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            AbstractBin sourceBlock = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, block);
            assertFalse(sourceBlock.getAbnPolygon().isValid());
            // The block, compared with itself under the source model at level 1, still matches
            // despite its invalid polygon.
            assertTrue(BinCopyableUtils.binCopyableFieldsMatch(ConfigurableBlock.class, (IBinCopyable) sourceBlock, source, 1, (IBinCopyable) sourceBlock));
        });
    }
}
