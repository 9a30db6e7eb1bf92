/*
 * Checks that GraphPathMatrixParallelApproach agrees with GraphPathMatrix on a six-path directed
 * graph. The vertices and paths are created from the table of rows, flushed, then read back as
 * lists, and both matrices are built from those same two lists. One known shortest distance is
 * checked on the plain matrix. Then distance, vertex sequence and path sequence are compared for
 * every ordered pair of vertices, including each vertex with itself.
 */
package com.talbero.spatial.business.model.graph;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;

import java.util.List;

/**
 * The parallel path matrix gives the distances and sequences of the plain one, on a small graph:
 * a ring P1 > P2 > P3 > P4 > P1 with a shortcut P1 > P3 and a one-way spur P4 > P5.
 */
public class GraphPathMatrixParallelApproachTest extends ManualHibernateTestCase {

    public GraphPathMatrixParallelApproachTest(String inName) {
        super(inName);
    }

    public void testSameResultsAsThePlainMatrix() {
        new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
            Graph graph = Graph.findOrCreateGraph(ConfigurableBinModel.findOrCreateConfigurableBinModel("PMX"), "G");
            // Each row is from-vertex id, to-vertex id and weight. Vertices are created on first
            // use by updateOrCreateGraphVertex, giving P1 to P5.
            String[][] paths = {{"P1", "P2", "10"}, {"P2", "P3", "10"}, {"P3", "P4", "10"}, {"P4", "P1", "10"},
                                {"P1", "P3", "15"}, {"P4", "P5", "1"}};
            for (String[] path : paths) {
                GraphPath.updateOrCreateGraphPath(graph, GraphVertex.updateOrCreateGraphVertex(graph, path[0], null),
                                                  GraphVertex.updateOrCreateGraphVertex(graph, path[1], null), Double.parseDouble(path[2]), null);
            }
            HibernateApi.getInstance().flush();
            List<GraphPath> graphPaths = GraphPath.findGraphPathsForGraph(graph);
            List<GraphVertex> vertices = GraphVertex.findGraphVerticesForGraph(graph);
            GraphPathMatrix plain = GraphPathMatrix.testPathMatrix(graphPaths, vertices);
            GraphPathMatrixParallelApproach parallel = GraphPathMatrixParallelApproach.testPathMatrix(graphPaths, vertices);

            GraphVertex p1 = GraphVertex.findGraphVertexFromGraphAndId(graph, "P1");
            GraphVertex p5 = GraphVertex.findGraphVertexFromGraphAndId(graph, "P5");
            // 26 comes from P1>P3 (15) + P3>P4 (10) + P4>P5 (1). The ring route P1>P2>P3 costs 20,
            // so the shortcut wins. A delta of 0.0 demands exact equality, which holds because
            // every weight is a whole number.
            assertEquals(26.0, plain.getNetDistanceM(p1, p5), 0.0);
            // The pairs include ones with no route, such as any pair starting at P5, which has no
            // outgoing path, so both matrices must also agree there.
            for (GraphVertex from : vertices) {
                for (GraphVertex to : vertices) {
                    assertEquals(plain.getNetDistanceM(from, to), parallel.getNetDistanceM(from, to), 0.0);
                    // Sequences are compared with equals, so both matrices must give the same
                    // elements in the same order.
                    assertEquals(plain.getPathVertexSequence(from, to), parallel.getPathVertexSequence(from, to));
                    assertEquals(plain.getPathSequence(from, to), parallel.getPathSequence(from, to));
                }
            }
        });
    }
}
