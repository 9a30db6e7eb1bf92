/*
 * Builds a small graph of one-way paths for the bin model "GTST" through Hibernate, then checks
 * shortest-path distances, route vertices, a spatial search, snapping and dead reckoning against
 * it. setUp runs the inner generator before every test method. The generator opens its own
 * Hibernate session, finds or creates the model and graph, adds the vertices and then the paths,
 * flushing after each stage, and ends the session. Each test then starts a fresh session and looks
 * up the same model and graph by MODEL_CODE and the model's abn name. It gets a path matrix for
 * them from the graphPathMatrixManager bean. Only the vertices R5, R3, S2 and 23, and the paths
 * among them, are given coordinates, and the snapping test depends on exactly those values.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.business.api.IGraphPathMatrix;
import com.talbero.spatial.business.api.IGraphPathMatrixManager;
import com.talbero.spatial.business.model.configurable.ConfigurableBinModel;
import com.talbero.spatial.business.model.graph.Graph;
import com.talbero.spatial.business.model.graph.GraphPath;
import com.talbero.spatial.business.model.graph.GraphVertex;
import com.talbero.spatial.util.JTSUtils;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Point;

import java.util.List;
import java.util.logging.Logger;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.hibernate.FlushMode;

/**
 * Unit tests of Graph and related code.
 *
 */
public class GraphSaTestSuite extends ManualHibernateTestCase {

    protected final Logger _logger = Logger.getLogger(this.getClass().getName());


    /**
     * Model code shared by the generator and both tests, so that they all resolve to the same bin
     * model and graph.
     */
    private static final String MODEL_CODE = "GTST";

    /**
     * The name is handed to the JUnit base class, which uses it to select the test method to run.
     */
    public GraphSaTestSuite(String inS) {
        super(inS);
    }

    /**
     * Collects every public test method of this class into one suite.
     */
    public static Test suite() {
        return new TestSuite(GraphSaTestSuite.class);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Regenerates the fixture before each test method, so each test reads graph data produced
        // by the same calls. The generator ends its Hibernate session, so the tests must start
        // their own.
        generateGraph();
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }


    public void testGraphGeneration() {
        startHibernate();
        startTransaction();

        // The model and graph are looked up again in this new session; the objects created in
        // setUp belonged to the session that generateModel ended.
        ConfigurableBinModel cbm = ConfigurableBinModel.findOrCreateConfigurableBinModel(MODEL_CODE);
        Graph graph = Graph.findOrCreateGraph(cbm, cbm.getAbnName());
        assertNotNull(graph);

        // -----------------------------------
        //  Test graph network distances
        // -----------------------------------
        IGraphPathMatrixManager graphPathMatrixManager = (IGraphPathMatrixManager)Roastery.getBean("graphPathMatrixManager");
        // The matrix is keyed by model and abn name. The end of this test drops it from the
        // manager's cache.
        IGraphPathMatrix gpm = graphPathMatrixManager.getGraphPathMatrix(cbm, cbm.getAbnName());

        GraphVertex fromVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "23");
        GraphVertex toVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "T5");
        double dist = gpm.getNetDistanceM(fromVertex, toVertex);
        // Three routes lead from 23 to T5: the direct path at 100, via S2 at 25 + 80 = 105, and
        // via R3 at 30 + 80 = 110. The shortest is 100, so the assertion allows a margin of one
        // either side.
        assertTrue(dist > 99 && dist < 101);

        fromVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "R5");
        toVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "23");
        dist = gpm.getNetDistanceM(fromVertex, toVertex);
        // R5's only outgoing path is R5→R3 (5), and R3 has no path back to 23. The route is
        // therefore R5→R3→S2→23, giving 5 + 15 + 25 = 45. Following the row 23→R3 backwards would
        // give 35 instead, so this value also checks that paths are treated as one-way.
        assertTrue(dist > 44 && dist < 46);

        // -----------------------------------
        //  Test vertices along shortest path
        // -----------------------------------

        List<GraphVertex> routeVertices = gpm.getPathVertexSequence(fromVertex, toVertex);
        // The vertex sequence includes both end vertices: R5, R3, S2, 23.
        assertTrue("doStdYPMCachingTest: routeVertices.size() = " + routeVertices.size(), routeVertices.size() == 4);

        // -----------------------------------
        //  Test paths along shortest path
        // -----------------------------------
        List<GraphPath> routePaths = gpm.getPathSequence(fromVertex, toVertex);
        // Adds up the direct distances of the route's paths, which should match the matrix
        // distance: 5 + 15 + 25 = 45.
        double routeDist = 0.0;
        for (GraphPath path : routePaths) {
            routeDist += path.getGreDirectDistanceM();
        }
        assertTrue(Math.abs(routeDist - dist) < 1);

        // -----------------------------------
        //  Test specific vertices along shortest path
        // -----------------------------------

        GraphVertex secondVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "R3");
        GraphVertex thirdVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "S2");
        // R3 and S2 are the two intermediate vertices of the R5→23 route traced above.
        assertTrue(routeVertices.contains(secondVertex));
        assertTrue(routeVertices.contains(thirdVertex));

        // Drop the cached graph.
        graphPathMatrixManager.dropGraph(cbm, cbm.getAbnName());
        // After dropGraph the manager must report that the graph is no longer cached for this
        // model and abn name.
        assertTrue(!graphPathMatrixManager.graphInCache(cbm, cbm.getAbnName()));

        endHibernate();
    }

    /**
     * Uses the geometry given to R5, R3, S2 and 23. The path S2→23 runs from (500,500) to
     * (1000,200) with a slope of -0.6 on every segment.
     */
    public void testSnapping() {
        startHibernate();
        startTransaction();

        ConfigurableBinModel cbm = ConfigurableBinModel.findOrCreateConfigurableBinModel(MODEL_CODE);
        Graph graph = Graph.findOrCreateGraph(cbm, cbm.getAbnName());
        assertNotNull(graph);

        // -----------------------------------
        //  Test paths near a test point
        // -----------------------------------
        Point testPoint = (new GeometryFactory()).createPoint(new Coordinate(600, 500));
        // The point (600,500) is 100 from the vertical R3→S2 line at x=500, which is outside the
        // radius of 75. It is about 60 / sqrt(1.36) ≈ 51.4 from the S2–23 line, which is inside.
        // So only the two S2/23 paths are expected.
        List<GraphPath> foundPaths = GraphPath.findGraphPathsIntersectingXYCircle(graph, testPoint, 75.0);

        // Two segments intersect the search circle. Pick the one along the route from the vertex
        // "R5" to the vertex "23".
        assertTrue(foundPaths.size() == 2);
        // These are the same end vertices as the 45-distance route in testGraphGeneration.
        GraphVertex fromVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "R5");
        GraphVertex toVertex = GraphVertex.findGraphVertexFromGraphAndId(graph, "23");


        // -----------------------------------
        //  Get the segments that are along the shortest path.
        //  This gives 4 vertices, including the 2 end vertices.
        // -----------------------------------

        IGraphPathMatrixManager graphPathMatrixManager = (IGraphPathMatrixManager)Roastery.getBean("graphPathMatrixManager");
        IGraphPathMatrix gpm = graphPathMatrixManager.getGraphPathMatrix(cbm, cbm.getAbnName());

        // The route contains S2→23 but not 23→S2, so the path list gives a way to choose between
        // the two hits from the spatial search.
        List<GraphPath> routePaths = gpm.getPathSequence(fromVertex, toVertex);

        // There should be an intersection between the route paths and the segments near the
        // search point
        GraphPath foundPath = null;
        // Keeps the first search hit that also lies on the route. With the data above, that is the
        // path S2→23.
        for (GraphPath path : foundPaths) {
            if (routePaths.contains(path)) {
                foundPath = path;
                break;
            }
        }
        assertNotNull(foundPath);
        // The chosen path must start at S2, which confirms that the forward path was picked rather
        // than the reverse 23→S2.
        assertTrue("S2".equals(foundPath.getGreFromVertex().getGrvId()));

        // ----------------------------
        //  Test snap-to-path of the point
        // ----------------------------

        LineString pathSpace = (LineString)foundPath.getGrePathSpace();
        Point snappedPoint = JTSUtils.snapPointToLineString(testPoint, pathSpace);
        assertTrue(Math.round(snappedPoint.getX()) == 574 && Math.round(snappedPoint.getY()) == 456);

        // -----------------------------------
        // Test dead reckoning along path using travel speed and time from last read
        // -----------------------------------
        Double vehicleSpeedMpS = 4.5;
        long secsSinceLastRead = 100;
        // Dead reckon the truck using the distance travelled along the path from the snapped location
        Double distTraveledSinceRead = vehicleSpeedMpS * secsSinceLastRead;
        // 4.5 m/s × 100 s = 450. Moving 450 along the direction (350, -210)/≈408.2 from the
        // snapped point gives about (959.4, 224.4). This is still short of the end at (1000,200),
        // since about 497 of the line remains.
        Point deadReckonedCoord = JTSUtils.pointAlongLineString(pathSpace, snappedPoint, distTraveledSinceRead);
        assertNotNull(deadReckonedCoord);
        // These are the rounded values of the dead-reckoned point traced above. Any change to the
        // S2→23 coordinates, the speed or the time changes them.
        assertTrue(Math.round(deadReckonedCoord.getX()) == 959  && Math.round(deadReckonedCoord.getY()) == 224);

        endHibernate();
    }

    // ---------------------------------------
    // Test graph generation
    // ---------------------------------------
    private void generateGraph() {
        // A new generator instance is created on each call; it holds no state of its own between
        // runs.
        GraphBinModelGenerator gbmg = new GraphBinModelGenerator();
        gbmg.generateModel();
    }

    private class GraphBinModelGenerator {

        /**
         * Runs in its own Hibernate session, separate from the sessions the test methods open
         * later.
         */
        public void generateModel() {

            startHibernate();
            startTransaction();

            // Flush on commit; the steps below flush explicitly.
            HibernateApi.getInstance().setFlushMode(FlushMode.COMMIT);

            // The order matters. The graph must exist before vertices are attached to it, and the
            // vertices must exist before paths look them up by id.
            ConfigurableBinModel configurableBinModel = getModel();
            Graph graph = generateGraph(configurableBinModel);
            // With flush mode COMMIT, queries do not flush pending changes by themselves. The
            // explicit flushes therefore write each stage to the database before the next stage
            // queries it, for example the vertex lookups in generatePaths.
            HibernateApi.getInstance().flush();
            generateVertices(graph);
            HibernateApi.getInstance().flush();
            generatePaths(graph);
            HibernateApi.getInstance().flush();

            endHibernate();
        }


        private ConfigurableBinModel getModel() {
            ConfigurableBinModel configurableBinModel;
            configurableBinModel = ConfigurableBinModel.findOrCreateConfigurableBinModel(MODEL_CODE);
            return configurableBinModel;
        }

        /**
         * The graph is named after the model's abn name, which is the same key the tests use to
         * find it and its path matrix.
         */
        private Graph generateGraph(ConfigurableBinModel inConfigurableBinModel) {
            Graph graph = Graph.findOrCreateGraph(inConfigurableBinModel, inConfigurableBinModel.getAbnName());
            return graph;
        }

        private void generateVertices(Graph inGraph) {

            // The ids match the from and to ids used in generatePaths; every id that a path row
            // names needs a vertex here, or its lookup there finds nothing.
            String[] vertexIds =
            {"29","15","23","31","R3","R2","R5","R4",
            "F1","F2","E3","E1","E2","F5","F6","F3","F4",
            "G1","G5","G2","G6","G3","G4",
            "H1","H5","H2","H6","H3","H4",
            "J1","J5","J2","J6","J3","J4",
            "K1","K3","K2","K4","M1",
            "R1","S1","S3","S2","T1","T5","T2","T6","T3","T4",
            "V1","V5","V3","V2","V6","V4","W1","W7","W2","W6",
            "W3","W4","W5","X1","X3","X2",
            "1","3","5","2","4","6","16","17","18","19","27","30"};

            // All vertices other than R5, R3, S2 and 23 are passed a null location. Only those
            // four are used by the spatial checks.
            for (String id : vertexIds) {
                Point vertexLoc = null;
                // These coordinates match the end points of the path geometries built in
                // generatePaths: R5 (20,1000), R3 (500,1000), S2 (500,500) and 23 (1000,200).
                if ("R5".equals(id)) {
                    vertexLoc = (new GeometryFactory()).createPoint(new Coordinate(20, 1000));
                } else if ("R3".equals(id)) {
                    vertexLoc = (new GeometryFactory()).createPoint(new Coordinate(500, 1000));
                } else if ("S2".equals(id)) {
                    vertexLoc = (new GeometryFactory()).createPoint(new Coordinate(500, 500));
                } else if ("23".equals(id)) {
                    vertexLoc = (new GeometryFactory()).createPoint(new Coordinate(1000, 200));
                }
                GraphVertex.updateOrCreateGraphVertex(inGraph, id, vertexLoc);
            }
        }

        /**
         * Each row is one one-way path, so a two-way link appears as two rows, such as R3→R5 and
         * R5→R3. Some links have only one direction, such as 23→R3, and the shortest-path results
         * in the tests depend on that.
         */
        private void generatePaths(Graph inGraph) {

            // Form: {from vertex id, to vertex id, direct distance (meters)}
            String[][] pathData =
            {{"29", "W7", "10.0"},
            {"29", "30", "30.0"},
            {"15", "E3", "25.0"},
            {"15", "F5", "20.0"},
            {"15", "R1", "10.0"},
            {"15", "T1", "20.0"},
            {"15", "16", "80.0"},
            {"23", "R3", "30.0"},
            {"23", "R5", "32.0"},
            {"23", "S2", "25.0"},
            {"23", "T5", "100.0"},
            {"31", "E1", "20.0"},
            {"R3", "R5", "5.0"},
            {"R3", "S2", "15.0"},
            {"R3", "T5", "80.0"},
            {"R2", "R4", "5.0"},
            {"R2", "27", "10.0"},
            {"R5", "R3", "5.0"},
            {"R4", "R2", "5.0"},
            {"F1", "F3", "20.0"},
            {"F1", "1", "20.0"},
            {"F2", "F4", "20.0"},
            {"F2", "G1", "10.0"},
            {"F2", "2", "20.0"},
            {"E3", "15", "25.0"},
            {"E3", "E2", "30.0"},
            {"E3", "R1", "20.0"},
            {"E1", "31", "20.0"},
            {"E1", "E2", "30.0"},
            {"E2", "E3", "30.0"},
            {"E2", "E1", "30.0"},
            {"F5", "15", "20.0"},
            {"F5", "F3", "20.0"},
            {"F6", "F4", "20.0"},
            {"F6", "G5", "10.0"},
            {"F6", "16", "20.0"},
            {"F3", "F1", "20.0"},
            {"F3", "F5", "20.0"},
            {"F4", "F2", "20.0"},
            {"F4", "F6", "20.0"},
            {"F4", "G3", "10.0"},
            {"G1", "F2", "10.0"},
            {"G1", "G3", "20.0"},
            {"G1", "2", "20.0"},
            {"G5", "F6", "10.0"},
            {"G5", "G3", "20.0"},
            {"G5", "16", "20.0"},
            {"G2", "G4", "20.0"},
            {"G2", "H1", "10.0"},
            {"G2", "3", "20.0"},
            {"G6", "G4", "20.0"},
            {"G6", "H5", "10.0"},
            {"G6", "17", "20.0"},
            {"G3", "F4", "10.0"},
            {"G3", "G1", "20.0"},
            {"G3", "G5", "20.0"},
            {"G4", "G2", "20.0"},
            {"G4", "G6", "20.0"},
            {"G4", "H3", "10.0"},
            {"H1", "G2", "10.0"},
            {"H1", "H3", "20.0"},
            {"H1", "3", "20.0"},
            {"H5", "G6", "10.0"},
            {"H5", "H3", "20.0"},
            {"H5", "17", "20.0"},
            {"H2", "H4", "20.0"},
            {"H2", "J1", "10.0"},
            {"H2", "4", "20.0"},
            {"H6", "H4", "20.0"},
            {"H6", "J5", "10.0"},
            {"H6", "18", "20.0"},
            {"H3", "G4", "10.0"},
            {"H3", "H1", "20.0"},
            {"H3", "H5", "20.0"},
            {"H4", "H2", "20.0"},
            {"H4", "H6", "20.0"},
            {"H4", "J3", "10.0"},
            {"J1", "H2", "10.0"},
            {"J1", "J3", "20.0"},
            {"J1", "4", "20.0"},
            {"J5", "H6", "10.0"},
            {"J5", "J3", "20.0"},
            {"J5", "18", "20.0"},
            {"J2", "J4", "20.0"},
            {"J2", "K1", "10.0"},
            {"J2", "5", "20.0"},
            {"J6", "J4", "20.0"},
            {"J6", "19", "20.0"},
            {"J3", "H4", "10.0"},
            {"J3", "J1", "20.0"},
            {"J3", "J5", "20.0"},
            {"J4", "J2", "20.0"},
            {"J4", "J6", "20.0"},
            {"J4", "K3", "10.0"},
            {"K1", "J2", "10.0"},
            {"K1", "K3", "20.0"},
            {"K1", "5", "20.0"},
            {"K3", "J4", "10.0"},
            {"K3", "K1", "20.0"},
            {"K3", "19", "30.0"},
            {"K2", "K4", "30.0"},
            {"K2", "M1", "10.0"},
            {"K2", "6", "20.0"},
            {"K4", "K2", "30.0"},
            {"K4", "19", "45.0"},
            {"M1", "K2", "10.0"},
            {"M1", "6", "25.0"},
            {"R1", "15", "10.0"},
            {"R1", "E3", "20.0"},
            {"R1", "S1", "20.0"},
            {"R1", "T1", "15.0"},
            {"S1", "R1", "20.0"},
            {"S1", "S3", "20.0"},
            {"S1", "T1", "10.0"},
            {"S3", "S1", "20.0"},
            {"S3", "T5", "25.0"},
            {"S3", "T3", "10.0"},
            {"S2", "23", "25.0"},
            {"S2", "R3", "15.0"},
            {"S2", "T5", "80.0"},
            {"T1", "15", "20.0"},
            {"T1", "R1", "10.0"},
            {"T1", "S1", "10.0"},
            {"T1", "T3", "20.0"},
            {"T5", "R3", "80.0"},
            {"T5", "T3", "20.0"},
            {"T2", "T4", "20.0"},
            {"T2", "V1", "10.0"},
            {"T2", "16", "20.0"},
            {"T6", "T4", "20.0"},
            {"T6", "V5", "10.0"},
            {"T6", "27", "15.0"},
            {"T3", "S3", "10.0"},
            {"T3", "T1", "20.0"},
            {"T3", "T5", "20.0"},
            {"T4", "T2", "20.0"},
            {"T4", "T6", "20.0"},
            {"T4", "V3", "10.0"},
            {"V1", "T2", "10.0"},
            {"V1", "V3", "20.0"},
            {"V1", "16", "20.0"},
            {"V5", "T6", "10.0"},
            {"V5", "V3", "20.0"},
            {"V5", "27", "15.0"},
            {"V3", "T4", "10.0"},
            {"V3", "V1", "20.0"},
            {"V3", "V5", "20.0"},
            {"V2", "V4", "20.0"},
            {"V2", "W1", "10.0"},
            {"V2", "17", "20.0"},
            {"V6", "V4", "20.0"},
            {"V6", "W5", "10.0"},
            {"V6", "30", "30.0"},
            {"V4", "V2", "20.0"},
            {"V4", "V6", "20.0"},
            {"V4", "W3", "10.0"},
            {"W1", "V2", "10.0"},
            {"W1", "W3", "20.0"},
            {"W1", "17", "20.0"},
            {"W7", "29", "10.0"},
            {"W7", "W5", "20.0"},
            {"W7", "30", "15.0"},
            {"W2", "W4", "20.0"},
            {"W2", "X1", "10.0"},
            {"W2", "18", "20.0"},
            {"W6", "W4", "20.0"},
            {"W6", "X3", "10.0"},
            {"W3", "V4", "10.0"},
            {"W3", "W1", "20.0"},
            {"W3", "W5", "20.0"},
            {"W4", "W2", "20.0"},
            {"W4", "W6", "20.0"},
            {"W4", "X2", "10.0"},
            {"W5", "V6", "10.0"},
            {"W5", "W7", "20.0"},
            {"W5", "W3", "20.0"},
            {"X1", "W2", "10.0"},
            {"X1", "X2", "20.0"},
            {"X1", "18", "20.0"},
            {"X3", "W6", "10.0"},
            {"X3", "X2", "20.0"},
            {"X2", "W4", "10.0"},
            {"X2", "X1", "20.0"},
            {"X2", "X3", "20.0"},
            {"1", "F1", "20.0"},
            {"1", "2", "80.0"},
            {"3", "G2", "20.0"},
            {"3", "H1", "20.0"},
            {"3", "2", "80.0"},
            {"3", "4", "110.0"},
            {"5", "J2", "20.0"},
            {"5", "K1", "20.0"},
            {"5", "4", "80.0"},
            {"5", "6", "70.0"},
            {"2", "F2", "20.0"},
            {"2", "G1", "20.0"},
            {"2", "1", "80.0"},
            {"2", "3", "55.0"},
            {"4", "H2", "20.0"},
            {"4", "J1", "20.0"},
            {"4", "3", "110.0"},
            {"4", "5", "80.0"},
            {"6", "K2", "20.0"},
            {"6", "5", "70.0"},
            {"16", "15", "80.0"},
            {"16", "F6", "20.0"},
            {"16", "G5", "20.0"},
            {"16", "T2", "20.0"},
            {"16", "V1", "20.0"},
            {"16", "17", "55.0"},
            {"17", "G6", "20.0"},
            {"17", "H5", "20.0"},
            {"17", "V2", "20.0"},
            {"17", "W1", "20.0"},
            {"17", "16", "55.0"},
            {"17", "18", "110.0"},
            {"18", "H6", "20.0"},
            {"18", "J5", "20.0"},
            {"18", "W2", "20.0"},
            {"18", "X1", "20.0"},
            {"18", "17", "110.0"},
            {"18", "19", "80.0"},
            {"19", "J6", "20.0"},
            {"19", "K3", "30.0"},
            {"19", "K4", "45.0"},
            {"19", "18", "80.0"},
            {"27", "R2", "10.0"},
            {"27", "T5", "80.0"},
            {"27", "T6", "15.0"},
            {"27", "V5", "20.0"},
            {"27", "30", "60.0"},
            {"30", "29", "30.0"},
            {"30", "V6", "30.0"},
            {"30", "W7", "15.0"},
            {"30", "W5", "35.0"},
            {"30", "27", "60.0"},
            };

            // Looks up both end vertices by id in the same graph. This relies on the vertex
            // inserts that were flushed after generateVertices.
            for (String[] pathDataElement : pathData) {
                GraphVertex fromVertex = GraphVertex.findGraphVertexFromGraphAndId(inGraph, pathDataElement[0]);
                GraphVertex toVertex = GraphVertex.findGraphVertexFromGraphAndId(inGraph, pathDataElement[1]);
                // The third column is read as the direct distance. This is the value that the
                // distance and route-sum assertions add up, independent of any geometry.
                Double directDistance = Double.parseDouble(pathDataElement[2]);

                // Paths other than the four cases below are stored without geometry. As a result,
                // the intersecting-circle search in testSnapping can only return among these four.
                Geometry pathSpace = null;

                // The geometries run horizontally R5→R3 at y=1000, then vertically R3→S2 at x=500,
                // then diagonally S2→23.
                if ("R5".equals(fromVertex.getGrvId()) && "R3".equals(toVertex.getGrvId())) {
                    pathSpace = (new GeometryFactory()).createLineString(
                                    new Coordinate[]{new Coordinate(20, 1000),
                                                    new Coordinate(500, 1000)});
                } else if ("R3".equals(fromVertex.getGrvId()) && "S2".equals(toVertex.getGrvId())) {
                    pathSpace = (new GeometryFactory()).createLineString(
                                    new Coordinate[]{new Coordinate(500, 1000),
                                                    new Coordinate(500, 500)});
                } else if ("S2".equals(fromVertex.getGrvId()) && "23".equals(toVertex.getGrvId())) {
                    // Every segment of this line has a slope of -0.6 ((530,482), (650,410) and
                    // (1000,200) all lie on 0.6x + y = 800). This is why the snap and
                    // dead-reckoning results in testSnapping can be traced on one straight line.
                    pathSpace = (new GeometryFactory()).createLineString(
                                    new Coordinate[]{new Coordinate(500, 500),
                                                    // Add a little widening of the path so we can not
                                                    // get the point at 500,500 after snapping.
                                                    new Coordinate(530, 482),
                                                    new Coordinate(650, 410),
                                                    new Coordinate(1000, 200),
                                                    });
                } else if ("23".equals(fromVertex.getGrvId()) && "S2".equals(toVertex.getGrvId())) {
                    // This is the same line as S2→23 with its points in reverse order. It is the
                    // second of the two hits near (600,500) that testSnapping expects.
                    pathSpace = (new GeometryFactory()).createLineString(
                                    new Coordinate[]{new Coordinate(1000, 200),
                                                    new Coordinate(650, 410),
                                                    new Coordinate(530, 482),
                                                    new Coordinate(500, 500)
                                                    // Add a little widening of the path so we can not
                                                    // get the point at 500,500 after snapping.
                                                    });
                }

                // Stores the path with its direct distance and its geometry, which may be null.
                GraphPath.updateOrCreateGraphPath(inGraph, fromVertex, toVertex, directDistance, pathSpace);

            }
        }

    }

}
