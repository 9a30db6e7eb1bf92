package com.talbero.spatial.business.model.graph;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.spatial.business.api.IGraphPathMatrix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;

/****************************************************
 *
 * Matrix to store relationships between Graph vertices.
 *
 *
 * NET DISTANCES:
 * In a graph, you only have the "direct" distances between points that are
 * joined by a path. The net distance between two points is the distance you
 * have to travel between them, which may run through other vertices when
 * there is no direct path, or when routing through other vertices is shorter.
 *
 * Net distances are calculated with the Floyd-Warshall algorithm over all
 * vertices of the graph.
 *
 * This class provides access to query the net distances between vertices,
 * and the sequence of vertices (or paths) necessary to travel that net distance.
 *
 */

public class  GraphPathMatrix implements IGraphPathMatrix {

    /**
     * Constructor
     * @param inGraph - graph used as basis for network distance analysis.
     */
    public GraphPathMatrix(Graph inGraph) {
        // The gkey must be stored before calcNetDistances() runs, because that method loads the
        // graph by _graphGkey.
        _graphGkey = inGraph.getGrgGkey();
        calcNetDistances();
    }

    /**
     * Private constructor used only for testing to avoid the Graph dependency
     */
    private GraphPathMatrix() {}

    /**
     * Accessor to the gkey of the graph that owns this path-matrix.
     * @return Hibernate surrogate key for owning graph.
     */
    public Long getOwningGraphGkey() {
        return _graphGkey;
    }

    /**
     * Matrix index of a vertex.
     * @param inVertexGkey - gkey of the vertex.
     * @return - index of the vertex in the matrix, or -1 if the vertex is not indexed.
     */
    public int getMatrixIndexForVertexGkey(Long inVertexGkey) {
        Short index = _vertexGKeyToIndexMap.get(inVertexGkey);
        // Returns -1 for a gkey that was not among the vertices when the matrix was built.
        return index == null ? INVALID_VERTEX_INDEX : index.intValue();
    }

    /**
     * Blind accessor to get net distance between to points. No care is taken
     * in this function to perform lookups of to and from fields.
     * @param inFromIndex  - matrix index of starting point.
     * @param inToIndex  - matrix index of ending point.
     * @return  - distance between the points, in whatever unit of measure
     * was originally used for direct distances between points provide when
     * constructing this path matrix.
     */
    public double getNetDistanceMetersFromIndex(int inFromIndex, int inToIndex) {
        // There is no bounds check. Indexes must come from getMatrixIndexForVertexGkey() and must
        // not be -1.
        return _pathMatrix[inFromIndex][inToIndex].getNetDistanceM();
    }

    /**
     * Accessor for distance between two vertex points.
     * @param inFromVertex - left side point for search.
     * @param inToVertex - right side point for search.
     * @return  - distance to travel between the two vertexes.
     */
    public double getNetDistanceM(GraphVertex inFromVertex, GraphVertex inToVertex) {
        return getNetDistanceM(inFromVertex.getGrvGkey(), inToVertex.getGrvGkey());    
    }

    /**
     * Accessor for distance between two vertex points.
     * @param inFromVertexGkey - key of left side point for search.
     * @param inToVertexGkey - key of right side point for search.
     * @return  - distance to travel between the two vertexes.
     */
    public double getNetDistanceM(Serializable inFromVertexGkey, Serializable inToVertexGkey) {
        // The Short values are unboxed, so a gkey that is not indexed throws NullPointerException.
        // The map keys are Long, so a key of any other Serializable type never matches.
        short fromVertexIndex = _vertexGKeyToIndexMap.get(inFromVertexGkey);
        short toVertexIndex = _vertexGKeyToIndexMap.get(inToVertexGkey);
        return _pathMatrix[fromVertexIndex][toVertexIndex].getNetDistanceM();
    }

    public double getDirectDistanceM(GraphVertex inFromVertex, GraphVertex inToVertex) {
        // This reads the current paths from the persisted graph, while getCachedDirectDistanceM()
        // uses the paths captured when the matrix was built.
        Graph graph = (Graph)HibernateApi.getInstance().load(Graph.class, _graphGkey);
        GraphPath graphPath = GraphPath.findGraphPath(graph, inFromVertex, inToVertex);
        if (graphPath != null) {
            return graphPath.getGreDirectDistanceM();
        }
        else {
            //  There is no direct path between the two vertices
            return GraphPathMatrix.INFINITY_DISTANCE;
        }
    }

    /**
     * Direct distance between two vertices, looked up in the cached direct path map.
     * @return - the direct distance, or the infinity distance if there is no direct path.
     */
    public double getCachedDirectDistanceM(GraphVertex inFromVertex, GraphVertex inToVertex) {
        // The map is keyed by the vertex objects that were passed in when the matrix was built.
        Double directDistance = (Double)_directPathMap.get(inFromVertex, inToVertex);
        if (directDistance == null) {
            return GraphPathMatrix.INFINITY_DISTANCE;
        }
        else {
            return directDistance;
        }
    }

    /**
     * Compose a sequence of vertices that define a path.
     * @param inFromVertex - graph node that is the first on the path.
     * @param inToVertex - graph node that is the last on the path.
     * @return - Sequentially ordered list of vertices from one end of
     * the net path to another. The list always starts with the from vertex;
     * it holds no further vertices if there is no route to the to vertex.
     */
    public List<GraphVertex> getPathVertexSequence(GraphVertex inFromVertex, GraphVertex inToVertex) {
        List<GraphVertex> vertices = new ArrayList<GraphVertex>();
        // The from vertex is always first. When from and to are the same vertex, or there is no
        // route, the list holds only that vertex.
        vertices.add(inFromVertex);
        // A vertex that is not indexed throws NullPointerException on unboxing.
        short fromVertexIndex = _vertexGKeyToIndexMap.get(inFromVertex.getGrvGkey());
        short toVertexIndex = _vertexGKeyToIndexMap.get(inToVertex.getGrvGkey());
        addPathVerticesForSegment(fromVertexIndex, toVertexIndex, vertices);
        return vertices;
    }

    public void logNetPathMatrixContents() {
        HibernateApi api = HibernateApi.getInstance();
        //  Loop to do left-to-right then row-to-row, logging indexes, vertex ids,
        //  route vertex id and net distance of each entry
        for (short i = 0; i < _pathMatrix.length; i++) {
            for (short j = 0; j < _pathMatrix[i].length; j++) {
                long fromVertexGkey = _vertexIndexToGkeyMap.get(i);
                GraphVertex fromVertex = (GraphVertex)api.load(GraphVertex.class, fromVertexGkey);
                String fromVertexId = fromVertex.getGrvId();

                long toVertexGkey = _vertexIndexToGkeyMap.get(j);
                GraphVertex toVertex = (GraphVertex)api.load(GraphVertex.class, toVertexGkey);
                String toVertexId = toVertex.getGrvId();

                short prevVertexIndex = _pathMatrix[i][j].getRouteVertexIndex();
                String prevVertexId;
                // An index of -1 marks an unreachable pair, which is logged as "n/a".
                if (prevVertexIndex != INVALID_VERTEX_INDEX) {
                    long prevVertexGkey = _vertexIndexToGkeyMap.get(prevVertexIndex);
                    GraphVertex prevVertex = (GraphVertex)api.load(GraphVertex.class, prevVertexGkey);
                    prevVertexId = prevVertex.getGrvId();
                }else {
                    prevVertexId = "n/a";
                }

                double netDistance = _pathMatrix[i][j].getNetDistanceM();
                _logger.info("logNetPathMatrixContents: " + i + " " + j + " " + fromVertexId + " " + toVertexId + " " + prevVertexId + " " + netDistance);
            }
        }
    }

    /**
     * List of vertices that is indexed the same as the way they are
     * stored in the matrix.
     * @return - List of wrapper vertex objects, each holding its matrix index.
     */
    public List<PathMatrixVertex> getIndexedVertexArray() {
        List<PathMatrixVertex> vertices = new ArrayList<PathMatrixVertex>();
        // Indexes run from 0 to size-1 with no gaps, because calcNetDistances() assigns them
        // sequentially.
        for (short i = 0; i < _vertexIndexToGkeyMap.size(); i++) {
            long vertexGkey = _vertexIndexToGkeyMap.get(i);
            GraphVertex vertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, vertexGkey);
            PathMatrixVertex pathMatrixVertex = new PathMatrixVertex(vertex, i);
            vertices.add(pathMatrixVertex);
        }
        return vertices;
    }

    public PathMatrixVertex getIndexVertexFromGraphVertex(GraphVertex inGraphVertex) {
        // A vertex that is not indexed throws NullPointerException on unboxing.
        short index = _vertexGKeyToIndexMap.get(inGraphVertex.getGrvGkey());
        return new PathMatrixVertex(inGraphVertex, index);
    }

    public List<GraphPath> getPathSequence(GraphVertex inFromVertex, GraphVertex inToVertex) {
        List<GraphPath> paths = new ArrayList<GraphPath>();
        List<GraphVertex> vertexSequence = getPathVertexSequence(inFromVertex, inToVertex);
        GraphVertex prevVertex = null;
        for (GraphVertex vertex : vertexSequence) {
            // A sequence of n vertices yields n-1 paths. With no route the list is empty. Paths
            // are looked up in the from vertex's owning graph.
            if (prevVertex != null) {
                //  Look up the path for each consecutive pair of vertices
                paths.add(GraphPath.findGraphPath(inFromVertex.getGrvOwningGraph(), prevVertex, vertex));
            }
            prevVertex = vertex;
        }
        return paths;
    }

    /**
     * Tells whether the graph now holds a vertex that this matrix has not indexed,
     * in which case the matrix has to be rebuilt.
     */
    public boolean needsRebuild() {
        // Only vertices added since the build are detected. Removed vertices or changed paths and
        // distances do not trigger a rebuild.
        List<GraphVertex> vertices = findVerticesForMatrix();
        Set<Long> mappedKeys = _vertexGKeyToIndexMap.keySet();
        for (GraphVertex graphVertex : vertices) {
            if (!mappedKeys.contains(graphVertex.getGrvGkey())) {
                //  A newly added vertex beyond our previously explored list
                return true;
            }
        }
        return false;
    }


    /**
     * Test support to build a matrix from given paths and vertices without
     * having to persist the data.
     */
    public static GraphPathMatrix testPathMatrix(List<GraphPath> inPaths, List<GraphVertex> inVertices) {
        // This builds the matrix straight from the given lists, with no graph loading.
        GraphPathMatrix gpm = new GraphPathMatrix();
        gpm.calcNetDistances(inPaths, inVertices);
        return gpm;
    }


    /**
     * One matrix cell, holding the best known distance from row vertex i to column vertex j and
     * the vertex index to route through.
     */
    private static class PathMatrixPath {
        protected PathMatrixPath(double inNetDistanceM, short inRouteVertexIndex) {
            _netDistanceM = inNetDistanceM;
            _routeVertexIndex = inRouteVertexIndex;
        }

        public double getNetDistanceM() {
            return _netDistanceM;
        }

        protected void setNetDistanceM(double inNetDistance) {
            _netDistanceM = inNetDistance;
        }

        /**
         * Routing point for X as it goes from I to J.
         */
        protected short getRouteVertexIndex() {
            return _routeVertexIndex;
        }

        protected void setRouteVertexIndex(short inRouteVertexIndex) {
            _routeVertexIndex = inRouteVertexIndex;
        }

        /**
         * Net distance of travel from the row vertex to the column vertex
         */
        private double _netDistanceM;

        /**
         * Index of the vertex to route through on the way from one point to another.
         * Equals the destination index when the points are joined directly, and is
         * the invalid index when there is no route.
         */
        private short _routeVertexIndex;
    }

    /**
     * Add the vertices travelled through from one point to another, excluding the start
     * point, to the given list. Route vertices are resolved recursively into segments
     * until each segment is a direct one.
     */
    private void addPathVerticesForSegment(short inFromVertexIndex, short inToVertexIndex, List<GraphVertex> inOutVertices) {
        // A route index k means the best route is i→k followed by k→j, and each half is resolved
        // in turn. Example: with A→B = 5, B→C = 5 and no A→C path, [A][C] becomes 10 via B.
        // Resolving [A][B] and then [B][C] adds B and then C, giving A, B, C.
        short nextVertexIndex = _pathMatrix[inFromVertexIndex][inToVertexIndex].getRouteVertexIndex();
        // This stops on an unreachable pair or on a vertex to itself, adding nothing in either
        // case.
        if (nextVertexIndex != INVALID_VERTEX_INDEX && inFromVertexIndex != inToVertexIndex) {
            // The route equals the destination only for a direct segment, so exactly one vertex is
            // added per segment.
            if (nextVertexIndex == inToVertexIndex) {
                //  No further routing. This is the actual final point
                long nextVertexGkey = _vertexIndexToGkeyMap.get(nextVertexIndex);
                GraphVertex nextVertex = (GraphVertex)HibernateApi.getInstance().get(GraphVertex.class, nextVertexGkey);
                inOutVertices.add(nextVertex);
            } else {
                //  Routed through an intermediate vertex; resolve both halves into single segments
                addPathVerticesForSegment(inFromVertexIndex, nextVertexIndex, inOutVertices);
                addPathVerticesForSegment(nextVertexIndex, inToVertexIndex, inOutVertices);
            }
        }
    }

    /**
     * Loads the paths and vertices of the owning graph and calculates the net
     * distances from them.
     */
    private void calcNetDistances() {
        Graph graph = (Graph)HibernateApi.getInstance().load(Graph.class, _graphGkey);
        if (graph != null) {
            List<GraphPath> paths = GraphPath.findGraphPathsForGraph(graph);
            List<GraphVertex> vertices = findVerticesForMatrix();
            calcNetDistances(paths, vertices);
        }
    }

    /**
     * Calculation of net distances between points using the Floyd-Warshall algorithm.
     *
     * @param inPaths - graph paths between points, giving the direct distances.
     * @param inVertices - list of vertices to be used to establish an indexed
     * collection of points, which start at an "infinity" distance from
     * one another unless joined by a direct path.
     */
    private void calcNetDistances(List<GraphPath> inPaths, List<GraphVertex> inVertices) {
        //  Index direct path distances by from and to vertex
        _directPathMap = new MultiKeyMap();
        for(GraphPath path:inPaths) {
            // A duplicate from/to pair keeps the distance of the last path in the list.
            _directPathMap.put(path.getGreFromVertex(), path.getGreToVertex(), path.getGreDirectDistanceM());
        }

        // Both lists are copies of the input in the same order, so row index i and column index j
        // denote the same vertex when equal.
        List<GraphVertex> vertexListK = new ArrayList<GraphVertex>(inVertices);
        List<GraphVertex> vertexListI = new ArrayList<GraphVertex>(vertexListK);
        int matrixDim = vertexListK.size();
        _pathMatrix = new PathMatrixPath[matrixDim][matrixDim];

        //  Initialize the index since the path-vertex information store at index locations may be different than
        //  the long gkeys of the actual vertex objects
        short i = 0;
        short j = 0;
        // Both maps are cleared so that a rebuild keeps no indexes from an earlier vertex set.
        _vertexGKeyToIndexMap.clear();
        _vertexIndexToGkeyMap.clear();
        for(GraphVertex fromVertex:vertexListK) {
            // j restarts at 0 for each row, so column indexes match the row indexes assigned in
            // this loop.
            j = 0;
            _vertexGKeyToIndexMap.put(fromVertex.getGrvGkey(), i);
            _vertexIndexToGkeyMap.put(i, fromVertex.getGrvGkey());

            for (GraphVertex toVertex : vertexListI) {
                //  Assess direct distances
                Double directDistance = (Double)_directPathMap.get(fromVertex, toVertex);
                double netDistance;
                short nextRoutePoint;
                // This is an identity comparison. It holds on the diagonal because both lists hold
                // the same references.
                if (fromVertex == toVertex) {
                    //  A vertex to itself has no distance and routes to itself
                    netDistance = 0;
                    // Routing to itself, like a direct segment, makes addPathVerticesForSegment()
                    // stop.
                    nextRoutePoint = j;
                } else  if (directDistance == null) {
                    // An unreachable pair gets the large finite distance and an invalid route.
                    netDistance = GraphPathMatrix.INFINITY_DISTANCE;
                    nextRoutePoint = GraphPathMatrix.INVALID_VERTEX_INDEX;
                } else {
                    //  Using a defined segment between the from and to points
                    netDistance = directDistance;
                    nextRoutePoint = j;
                }
                PathMatrixPath pathMatrixPath = new PathMatrixPath(netDistance, nextRoutePoint);
                _pathMatrix[i][j] = pathMatrixPath;
                j++;
            }
            i++;
        }

        //  Floyd-Warshall Algorithm:
        for (short k = 0; k < matrixDim; k++) {
            for (i = 0; i < matrixDim; i++) {
                for (j = 0; j < matrixDim; j++) {
                    double ikDist = _pathMatrix[i][k].getNetDistanceM();
                    double kjDist = _pathMatrix[k][j].getNetDistanceM();
                    double ijDist = _pathMatrix[i][j].getNetDistanceM();
                    double ikPlusKjDist = ikDist + kjDist;
                    // The comparison is strict, so a tie keeps the existing route, and a direct
                    // segment wins over an equally long detour.
                    if (ikPlusKjDist < ijDist) {
                        _pathMatrix[i][j].setNetDistanceM(ikPlusKjDist);
                        // The route stores the intermediate vertex k, not the predecessor of j,
                        // which is what addPathVerticesForSegment() splits on.
                        _pathMatrix[i][j].setRouteVertexIndex(k);
                    }
                }
            }
        }

    }

    private List<GraphVertex> findVerticesForMatrix() {
        Graph graph = (Graph)HibernateApi.getInstance().load(Graph.class, _graphGkey);
        return GraphVertex.findGraphVerticesForGraph(graph);
    }


    protected final Logger _logger = Logger.getLogger(GraphPathMatrix.class);

    /**
     * Sentinel used both for an unknown gkey and for a pair with no route.
     */
    private static final short INVALID_VERTEX_INDEX = -1;

    /**
     * Direct distances between from and to nodes, keyed by from vertex and to vertex.
     */
    private MultiKeyMap _directPathMap = new MultiKeyMap();


    /**
     * Net distance and route vertex for each pair of vertex indexes
     */
    private PathMatrixPath[][] _pathMatrix;

    /**
     * Maps used to switch back and forth between vertex indexes and their
     * gkey (long) values.
     */
    private HashMap<Long, Short> _vertexGKeyToIndexMap = new HashMap<Long, Short>();
    /**
     * This is the inverse of the gkey-to-index map, and both are rebuilt together in
     * calcNetDistances().
     */
    private HashMap<Short, Long> _vertexIndexToGkeyMap = new HashMap<Short, Long>();

    /**
     * Gkey of the graph whose vertices and paths populate this path matrix
     */
    private long _graphGkey;

    //  Distance used for vertex pairs that have no direct path.
    private static final double INFINITY_DISTANCE = GraphPath.HUGE_GRAPH_DISTANCE_M;

}
