/*
 * Tests the graph entities of a configurable bin model. These include vertex and path lookups, the
 * formatted path label, and the gkeys of all and of active paths touching a vertex. They also
 * include whether a graph has vertices and the counts returned by owning-bin queries. createGraph
 * builds the shared fixture inside the caller's persistence template and flushes it so later
 * queries see it. The second test checks that a vertex id already used in one graph of a model is
 * rejected in another graph of the same model. That failure is read back from the message
 * collector rather than thrown.
 */
package com.talbero.spatial.business.model.graph;

import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.spatial.GraphField;
import com.talbero.spatial.SpatialPropertyKeys;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Graphs of a bin model: vertex ids, paths linked to a vertex, path labels, lookups by owning bin.
 * Model GMT has graph G: A1 -> B1 (with a path space) and B1 -> C1 (without one).
 */
public class GraphModelTest extends ManualHibernateTestCase {

    public GraphModelTest(String inName) {
        super(inName);
    }

    /**
     * One shared factory builds every point and line string used for vertex and path geometry.
     */
    private static final GeometryFactory GF = new GeometryFactory();

    /**
     * Builds model GMT with graph G and vertices A1 (0,0), B1 (100,0) and C1 (100,100). It adds
     * path A1 to B1 with weight 1.0 and a line string, and path B1 to C1 with weight 1.0 and a
     * null geometry. The flush makes these rows visible to queries before the graph is returned.
     */
    private static Graph createGraph() {
        ConfigurableBinModel model = ConfigurableBinModel.findOrCreateConfigurableBinModel("GMT");
        Graph graph = Graph.findOrCreateGraph(model, "G");
        GraphVertex a = GraphVertex.updateOrCreateGraphVertex(graph, "A1", GF.createPoint(new Coordinate(0, 0)));
        GraphVertex b = GraphVertex.updateOrCreateGraphVertex(graph, "B1", GF.createPoint(new Coordinate(100, 0)));
        GraphVertex c = GraphVertex.updateOrCreateGraphVertex(graph, "C1", GF.createPoint(new Coordinate(100, 100)));
        GraphPath.updateOrCreateGraphPath(graph, a, b, 1.0, GF.createLineString(new Coordinate[]{new Coordinate(0, 0), new Coordinate(100, 0)}));
        GraphPath.updateOrCreateGraphPath(graph, b, c, 1.0, null);
        HibernateApi.getInstance().flush();
        return graph;
    }

    public void testPathsVerticesAndLabels() {
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            Graph graph = createGraph();
            GraphVertex b = GraphVertex.findGraphVertexFromGraphAndId(graph, "B1");
            GraphPath ab = GraphPath.findGraphPath(graph, GraphVertex.findGraphVertexFromGraphAndId(graph, "A1"), b);
            GraphPath bc = GraphPath.findGraphPath(graph, b, GraphVertex.findGraphVertexFromGraphAndId(graph, "C1"));

            assertEquals("A1 to B1", ab.getGreFormatedPath());
            // Compared as sets because only membership is checked, not order. B1 is the target of
            // one path and the source of the other, so both path gkeys count as linked to it.
            assertEquals(new HashSet<>(Arrays.asList(ab.getGreGkey(), bc.getGreGkey())),
                         new HashSet<>(Arrays.asList(GraphPath.getAllPathsLinkedToVertex(b.getGrvGkey()))));
            // Only ab is expected here. In this fixture the two paths differ only in that ab has a
            // geometry and bc has null.
            assertEquals(Arrays.asList(ab.getGreGkey()), Arrays.asList(GraphPath.getActivePathsLinkedToVertex(b.getGrvGkey())));

            assertTrue(GraphVertex.existsGraphVerticeGkeysForGraph(graph.getGrgGkey(), true));
            // A second graph on the same owning bin with no vertices; it is flushed so the
            // existence query sees it.
            Graph empty = Graph.findOrCreateGraph(graph.getGrgOwningBin(), "EMPTY");
            HibernateApi.getInstance().flush();
            assertFalse(GraphVertex.existsGraphVerticeGkeysForGraph(empty.getGrgGkey(), true));

            MetafieldIdList ids = new MetafieldIdList();
            ids.add(GraphField.GRV_ID);
            // Expects 3 because graph "G" holds A1, B1 and C1; the EMPTY graph on the same bin
            // adds none.
            assertEquals(3, GraphVertex.getAllVerticesFromOwningBin(graph.getGrgOwningBin().getAbnGkey(), "G", ids).getTotalResultCount());
            MetafieldIdList distances = new MetafieldIdList();
            distances.add(GraphField.GRE_DIRECT_DISTANCE_M);
            // Expects 2, the paths A1 to B1 and B1 to C1 of graph "G".
            assertEquals(2, GraphPath.getAllGraphPathsFromOwningBin(graph.getGrgOwningBin().getAbnGkey(), "G", distances).getTotalResultCount());
        });
    }

    /**
     * The fixture runs in its own template with throwIfError. The second template has no
     * throwIfError, so the duplicate-vertex error is collected into its MessageCollector instead
     * of being thrown.
     */
    public void testVertexIdIsUniquePerBinModel() {
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(GraphModelTest::createGraph);
        MessageCollector messages = new PersistenceTemplate(getTestUserContext()).invokeRunnable(() -> {
            // Graph OTHER belongs to the same model GMT and reuses id A1, which graph G already
            // holds.
            Graph other = Graph.findOrCreateGraph(ConfigurableBinModel.findConfigurableBinModelFromCode("GMT"), "OTHER");
            GraphVertex.createGraphVertex(other, "A1", null);
        }).getMessageCollector();
        // The collected text is also the assertion message, so a failure shows what was actually
        // reported.
        assertTrue(messages.toString(), messages.toString().contains(SpatialPropertyKeys.DUPLICATE_VERTEX_FOR_YARD_MODEL));
    }
}
