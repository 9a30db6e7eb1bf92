/*
 * Precomputes the shortest network distance between every pair of vertices in a graph and answers
 * distance and route queries from that table. On construction it loads the graph's paths and
 * vertices through Hibernate and caches each path's direct distance by vertex pair. It then gives
 * each vertex a short index and fills a flattened n-by-n matrix with the direct distances.
 * Floyd-Warshall then runs over the matrix, and the work for each intermediate vertex is split
 * across a fixed thread pool. Each cell keeps a distance and a route index, which the path queries
 * unwind recursively into vertex and path sequences. needsRebuild reports whether the graph has
 * gained vertices that the table does not map.
 */
package com.talbero.spatial.business.model.graph;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.util.BizFailure;
import com.talbero.spatial.business.api.IGraphPathMatrix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;

public class GraphPathMatrixParallelApproach implements IGraphPathMatrix {

  /**
   * The whole table is built here, so construction costs one load of the paths and vertices plus
   * an O(n³) solve.
   */
  public GraphPathMatrixParallelApproach(Graph inGraph){
    _graphGkey = inGraph.getGrgGkey();
    calcNetDistances();
  }

  private GraphPathMatrixParallelApproach(){ }

  /**
   * Builds a table from the given lists without loading a graph, so the owning graph key stays 0;
   * the list-based calcNetDistances and the solver touch only in-memory maps and the matrix.
   */
  static GraphPathMatrixParallelApproach testPathMatrix(List<GraphPath> inPaths, List<GraphVertex> inVertices){
    GraphPathMatrixParallelApproach graphPathMatrixParallelApproach = new GraphPathMatrixParallelApproach();
    graphPathMatrixParallelApproach.calcNetDistances(inPaths, inVertices);
    return graphPathMatrixParallelApproach;
  }

  public Long getOwningGraphGkey(){
    return _graphGkey;
  }

  /**
   * Returns INVALID_VERTEX_INDEX (-1) for a key that was not mapped at build time, so callers can
   * test the result before using it as a matrix index.
   */
  public int getMatrixIndexForVertexGkey(final Long inVertexGkey){
    Short index = _vertexGKeyToIndexMap.get(inVertexGkey);
    return index == null ? INVALID_VERTEX_INDEX : index;
  }

  /**
   * Indexes must lie in 0..n-1, as returned for mapped keys; a pair with no route yields
   * GraphPath.HUGE_GRAPH_DISTANCE_M.
   */
  public double getNetDistanceMetersFromIndex(final int inFromVertexIndex, final int inToVertexIndex){
    return shortestPathLength(inFromVertexIndex, inToVertexIndex);
  }

  public double getNetDistanceM(final GraphVertex inFromVertex, final GraphVertex inToVertex){
    return getNetDistanceM(inFromVertex.getGrvGkey(), inToVertex.getGrvGkey());
  }

  public double getNetDistanceM(final Serializable inFromVertexGkey, final Serializable inToVertexGkey){

    // Unboxing the looked-up Short throws NullPointerException when either key was not mapped at
    // build time.
    short fromVertexIndex = _vertexGKeyToIndexMap.get(inFromVertexGkey);
    short toVertexIndex = _vertexGKeyToIndexMap.get(inToVertexGkey);
    return shortestPathLength(fromVertexIndex, toVertexIndex);

  }

  /**
   * Unlike getCachedDirectDistanceM, this loads the graph and queries for the path on every call,
   * so it reflects the paths stored now rather than those present at build time.
   */
  public double getDirectDistanceM(GraphVertex inFromVertex, GraphVertex inToVertex){
    Graph graph = (Graph)HibernateApi.getInstance().load(Graph.class, _graphGkey);

    GraphPath graphPath = GraphPath.findGraphPath(graph, inFromVertex, inToVertex);
    if(graphPath != null){
      return graphPath.getGreDirectDistanceM();
    }
    return GraphPath.HUGE_GRAPH_DISTANCE_M;
  }

  public double getCachedDirectDistanceM(GraphVertex inFromVertex, GraphVertex inToVertex){
    // The two vertex objects form the MultiKeyMap key and are matched through their equals and
    // hashCode.
    Double directDistance = (Double)_directPathMap.get(inFromVertex, inToVertex);
    return directDistance == null ?  GraphPath.HUGE_GRAPH_DISTANCE_M : directDistance.doubleValue();
  }

  //Series of vertices traversed for route from inFromVertex to inToVertex.  Starts with inFromVertex and, when a route exists, ends with inToVertex.
  public List<GraphVertex> getPathVertexSequence(GraphVertex inFromVertex, GraphVertex inToVertex){

    List<GraphVertex> vertices = new ArrayList<>();
    vertices.add(inFromVertex);
    short fromVertexIndex = _vertexGKeyToIndexMap.get(inFromVertex.getGrvGkey());
    short toVertexIndex = _vertexGKeyToIndexMap.get(inToVertex.getGrvGkey());
    addPathVerticesForSegment(fromVertexIndex, toVertexIndex, vertices);
    return vertices;
  }


  /**
   * Loads up to three vertices per cell to log their ids, so n vertices cost up to 3·n² loads; the
   * third id is the cell's route vertex, or "n/a" when there is no route.
   */
  public void logNetPathMatrixContents(){
    for(short i = 0 ; i < _matrixDim ; i++){
      for(short j = 0 ; j < _matrixDim ; j++){
        long fromVertexGkey = _vertexIndexToGkeyMap.get(i);
        GraphVertex fromVertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, fromVertexGkey);
        String fromVertexId = fromVertex.getGrvId();

        long toVertexGkey = _vertexIndexToGkeyMap.get(j);
        GraphVertex toVertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, toVertexGkey);
        String toVertexId = toVertex.getGrvId();
        int index = getIndex(i, j);
        short prevVertexIndex = _pathMatrix[index].getRouteVertexIndex();
        String prevVertexId;
        if(prevVertexIndex != INVALID_VERTEX_INDEX){
          long prevVertexGkey = _vertexIndexToGkeyMap.get(prevVertexIndex);
          GraphVertex prevVertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, prevVertexGkey);
          prevVertexId = prevVertex.getGrvId();
        } else {
          prevVertexId = "n/a";
        }
        double netDistance = _pathMatrix[index].getNetDistanceM();
        _logger.info("logNetPathMatrixContents: " + i + " " + j + " " + fromVertexId + " " + toVertexId + " " + prevVertexId + " " + netDistance);
      }
    }


  }


  public List<PathMatrixVertex> getIndexedVertexArray(){
    List<PathMatrixVertex> vertices = new ArrayList<>();
    // Walks indexes 0..size-1, so each entry's list position equals its matrix index.
    for(short i = 0 ; i < _vertexIndexToGkeyMap.size() ; i++){
      long vertexGkey = _vertexIndexToGkeyMap.get(i);
      GraphVertex vertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, vertexGkey);
      PathMatrixVertex pathMatrixVertex = new PathMatrixVertex(vertex, i);

      vertices.add(pathMatrixVertex);
    }
    return vertices;
  }


  /**
   * Throws NullPointerException on unboxing when the vertex was not mapped at build time.
   */
  public PathMatrixVertex  getIndexVertexFromGraphVertex(GraphVertex inGraphVertex){
    short index = _vertexGKeyToIndexMap.get(inGraphVertex.getGrvGkey());
    return new PathMatrixVertex(inGraphVertex, index);
  }

  public List<GraphPath> getPathSequence(GraphVertex inFromVertex, GraphVertex inToVertex){
    List<GraphPath> paths = new ArrayList<>();
    List<GraphVertex> vertexSequence = getPathVertexSequence(inFromVertex, inToVertex);

    GraphVertex prevVertex = null;
    for(GraphVertex vertex : vertexSequence){
      if(prevVertex != null){
        // Each consecutive vertex pair maps to one stored path, so a sequence of m vertices gives
        // m-1 paths, and none when only the start vertex is present.
        paths.add(GraphPath.findGraphPath(inFromVertex.getGrvOwningGraph(), prevVertex, vertex));
      }
      prevVertex = vertex;
    }
    return paths;
  }

  /**
   * Only vertices that are in the graph but absent from the index map make this true; vertices
   * removed since the build, or changed path distances, leave it false.
   */
  public boolean needsRebuild(){
    List<GraphVertex> vertices = findVerticesForMatrix();
    Set<Long> mappedKeys = _vertexGKeyToIndexMap.keySet();
    for(GraphVertex graphVertex : vertices){
      if(!(mappedKeys.contains(graphVertex.getGrvGkey()))){
        return true;
      }
    }
    return false;
  }

  /**
   * One matrix cell holds the distance found so far and a route index. The route index is j itself
   * for a direct edge or the diagonal, an intermediate vertex k after relaxation, or
   * INVALID_VERTEX_INDEX when j is unreachable.
   */
  private static class PathMatrixPath {
    private double _netDistanceM;
    private short _routeVertexIndex;

    protected PathMatrixPath(double inNetDistanceM, short inRouteVertexIndex){
      _netDistanceM = inNetDistanceM;
      _routeVertexIndex = inRouteVertexIndex;
    }

    public double getNetDistanceM(){
      return _netDistanceM;
    }

    protected void setNetDistanceM(double inNetDistance){
      _netDistanceM = inNetDistance;
    }

    protected short getRouteVertexIndex(){
      return _routeVertexIndex;
    }

    protected void setRouteVertexIndex(short inRouteVertexIndex){
      _routeVertexIndex = inRouteVertexIndex;
    }
  }




  /**
   * Rebuilds the route by splitting the segment at its stored route index. With A=0, B=1, C=2 and
   * edges A→B 5 and B→C 3, step k=1 sets cell (0,2) to 8 with route 1. Route 1 is not 2, so
   * segment (0,1) adds B, since its route equals its own end, and segment (1,2) adds C, giving A,
   * B, C.
   */
  private void addPathVerticesForSegment(short inFromVertexIndex, short inToVertexIndex, List<GraphVertex> inOutVertices){
    short nextVertexIndex = _pathMatrix[getIndex(inFromVertexIndex,inToVertexIndex)].getRouteVertexIndex();
    // Stops when there is no route or the segment has shrunk to one vertex; the from vertex is
    // never added here, so the caller seeds the list with it.
    if(nextVertexIndex != INVALID_VERTEX_INDEX && inFromVertexIndex != inToVertexIndex){
      if(nextVertexIndex == inToVertexIndex){
        long nextVertexGkey = _vertexIndexToGkeyMap.get(nextVertexIndex);
        GraphVertex nextVertex = (GraphVertex)HibernateApi.getInstance().get(GraphVertex.class, nextVertexGkey);
        inOutVertices.add(nextVertex);
      } else {
        addPathVerticesForSegment( inFromVertexIndex, nextVertexIndex, inOutVertices);
        addPathVerticesForSegment( nextVertexIndex, inToVertexIndex, inOutVertices);
      }
    }
  }

  private void calcNetDistances(){
    Graph graph = (Graph)HibernateApi.getInstance().load(Graph.class, _graphGkey);
    if(graph != null){
      List<GraphPath> paths = GraphPath.findGraphPathsForGraph(graph);
      List<GraphVertex> vertices = findVerticesForMatrix();

      calcNetDistances(paths, vertices);
    }
  }

  private void calcNetDistances(List<GraphPath> inPaths, List<GraphVertex> inVertices){
    for(GraphPath path : inPaths){
      // When two paths share a vertex pair, the later one in the list overwrites the earlier.
      _directPathMap.put(path.getGreFromVertex(), path.getGreToVertex(), path.getGreDirectDistanceM());
    }
    // Both loops walk copies of the same list, so fromVertex and toVertex are the same object
    // exactly when i equals j; the reference test below therefore zeroes the diagonal.
    List<GraphVertex> vertexListK = new ArrayList<>(inVertices);
    List<GraphVertex> vertexListI = new ArrayList<>(vertexListK);
    _matrixDim = vertexListK.size();
    _pathMatrix = new PathMatrixPath[_matrixDim * _matrixDim];
    short i = 0;
    // Clearing before the loop lets the indexes restart at 0 in the order of the vertex list.
    _vertexGKeyToIndexMap.clear();
    _vertexIndexToGkeyMap.clear();
    for(GraphVertex fromVertex : vertexListK){
      short j = 0;
      _vertexGKeyToIndexMap.put(fromVertex.getGrvGkey(), i);
      _vertexIndexToGkeyMap.put(i, fromVertex.getGrvGkey());
      for(GraphVertex toVertex : vertexListI){
        Double directDistance = (Double)_directPathMap.get(fromVertex, toVertex);
        double netDistance;
        short nextRoutePoint;
        if(fromVertex == toVertex){
          netDistance = 0.0d;
          nextRoutePoint = j;
        } else if(directDistance == null) {
          // The huge distance stands for no edge; adding a non-negative distance to it cannot drop
          // below it, so only a real route replaces it during relaxation.
          netDistance = GraphPath.HUGE_GRAPH_DISTANCE_M;
          nextRoutePoint = INVALID_VERTEX_INDEX;
        } else {
          netDistance = directDistance.doubleValue();
          nextRoutePoint = j;
        }
        PathMatrixPath pathMatrixPath = new PathMatrixPath(netDistance, nextRoutePoint);
        _pathMatrix[getIndex(i,j)] = pathMatrixPath;
        j++;
      }
      i++;
    }

    // A solver is created for each build and shuts its pool down when solve returns, so it is not
    // reused.
    ParallelFloydWarshall pfw = new ParallelFloydWarshall(8);
    pfw.solve();
  }

  private int getIndex(final int inI, final int inJ){
    // Cell (i, j) sits at i + j·n; with n = 3, cell (1, 2) is at index 7.
    return inI + (inJ * _matrixDim);
  }

  private double shortestPathLength(final int inI, final int inJ){
    return _pathMatrix[getIndex(inI, inJ)].getNetDistanceM();
  }

  private short getRouteVertexIndex(final int inI, final int inJ){
    return _pathMatrix[getIndex(inI, inJ)].getRouteVertexIndex();
  }

  private List<GraphVertex> findVerticesForMatrix(){
    Graph graph = (Graph)HibernateApi.getInstance().load(Graph.class, _graphGkey);
    return GraphVertex.findGraphVerticesForGraph(graph);
  }

  private class ParallelFloydWarshall{
    private ExecutorService _executorService;
    private int _numThreads;

    /**
     * getI and getJ invert getIndex: with n = 3, index 7 gives i = 7 % 3 = 1 and j = 7 / 3 = 2.
     */
    private int getJ(int inIndex){
      return inIndex / _matrixDim;
    }

    private int getI(int inIndex){
      return inIndex % _matrixDim;
    }

    private ParallelFloydWarshall(int inNumThreads){

      _executorService = Executors.newFixedThreadPool(inNumThreads);
      _numThreads = inNumThreads;
    }

    // Floyd-Warshall: for each intermediate vertex k, the matrix cells are split into ranges relaxed in parallel.
    private void solve(){
      try {
        // With no vertices this loop does not run and the matrix stays empty.
        for (int k = 0; k < _matrixDim; k++) {
          List<Callable<Boolean>> tasks = new ArrayList<>();

          // There are fewer cells than threads only when n·n is below the thread count, for eight
          // threads when n ≤ 2; each cell then gets its own job.
          if(_pathMatrix.length < _numThreads){
            for (int i = 0; i < _pathMatrix.length; i++) {
              tasks.add(new FloydJob(i, i + 1, k));
            }
          } else {
            for (int t = 0; t < _numThreads; t++) {
              // Integer division cuts the cells into contiguous ranges that meet end to end; with
              // 9 cells and 8 threads, job 0 gets [0,1) and job 7 gets [7,9).
              int lo = t * _pathMatrix.length / _numThreads;
              int hi = (t + 1) * _pathMatrix.length / _numThreads;
              tasks.add(new FloydJob(lo, hi, k));
            }
          }

          try {
            // invokeAll blocks until every job for this k has finished, so step k+1 never starts
            // before step k's updates are complete.
            _executorService.invokeAll(tasks);

          } catch (InterruptedException inE) {
            // An interrupt aborts the solve and is rethrown wrapped in BizFailure; the finally
            // block still shuts the pool down.
            throw BizFailure.wrap(inE);
          }
        }
      } finally {
        _executorService.shutdown();
      }
    }

    private void logNetPathMatrixContents(){
      for(short i = 0 ; i < _matrixDim ; i++){
        for(short j = 0 ; j < _matrixDim ; j++){
          long fromVertexGkey = _vertexIndexToGkeyMap.get(i);
          GraphVertex fromVertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, fromVertexGkey);
          String fromVertexId = fromVertex.getGrvId();

          long toVertexGkey = _vertexIndexToGkeyMap.get(j);
          GraphVertex toVertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, toVertexGkey);
          String toVertexId = toVertex.getGrvId();
          short prevVertexIndex = getRouteVertexIndex(i,j);
          String prevVertexId;
          if(prevVertexIndex != INVALID_VERTEX_INDEX){
            long prevVertexGkey = _vertexIndexToGkeyMap.get(prevVertexIndex);
            GraphVertex prevVertex = (GraphVertex)HibernateApi.getInstance().load(GraphVertex.class, prevVertexGkey);
            prevVertexId = prevVertex.getGrvId();
          } else {
            prevVertexId = "n/a";
          }
          double netDistance = shortestPathLength(i, j);
          _logger.info("logNetPathMatrixContents: " + i + " " + j + " " + fromVertexId + " " + toVertexId + " " + prevVertexId + " " + netDistance);
        }
      }


    }



    /**
     * Relaxes every cell whose flat index lies in [lo, hi) through intermediate vertex k.
     */
    private class FloydJob implements Callable<Boolean> {
      private int _lo;
      private int _hi;
      private int _k;

      private FloydJob(int inLow, int inHi, int inK) {
        _lo = inLow;
        _hi = inHi;
        _k = inK;
      }

      @Override
      public Boolean call(){

        // Jobs for the same k write disjoint cells. The cells (i, k) and (k, j) that they read add
        // the diagonal d(k,k), which is zero, so with the strict comparison below those cells keep
        // their values during step k.
        for (int index = _lo; index < _hi; index++){
          int i = getI(index);

          int j = getJ(index);


          double alternatePathValue = _pathMatrix[getIndex(i, _k)].getNetDistanceM()
              + _pathMatrix[getIndex(_k, j)].getNetDistanceM();
          int ij = getIndex(i, j);


          if (alternatePathValue < _pathMatrix[ij].getNetDistanceM()) {
            _pathMatrix[ij].setNetDistanceM(alternatePathValue);
            // Stores k as the route index; addPathVerticesForSegment later splits the segment at
            // this vertex.
            _pathMatrix[ij].setRouteVertexIndex((short) _k);
          }



        }
        return true;
      }
    }

  }

  protected final Logger _logger = Logger.getLogger(GraphPathMatrixParallelApproach.class);
  /**
   * Direct distance for each (from vertex, to vertex) object pair, filled at build time and read
   * by getCachedDirectDistanceM.
   */
  private MultiKeyMap _directPathMap = new MultiKeyMap();
  private int _matrixDim;
  /**
   * Holds n·n cells in getIndex's layout; FloydJob threads update the cells in place.
   */
  private PathMatrixPath[] _pathMatrix;
  /**
   * Maps a vertex key to its matrix index; the next map is its inverse, and calcNetDistances
   * rebuilds both together.
   */
  private HashMap<Long, Short> _vertexGKeyToIndexMap = new HashMap<>();
  private HashMap<Short, Long> _vertexIndexToGkeyMap = new HashMap<>();
  private long _graphGkey;
  /**
   * Marks both an unmapped vertex key and a cell with no route.
   */
  private static final short INVALID_VERTEX_INDEX = -1;


}
