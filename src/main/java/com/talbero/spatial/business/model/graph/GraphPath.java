package com.talbero.spatial.business.model.graph;

import com.talbero.extension.model.persistence.IDataModelNotExtensible;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.Junction;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.presentation.internationalization.MessageTranslator;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.zk.server.context.ZkRequestContextFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.GraphField;
import com.talbero.spatial.SpatialPropertyKeys;
import com.talbero.spatial.business.GraphVertexIdProcessor;
import com.talbero.spatial.business.api.GraphCompoundField;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;
import com.talbero.spatial.business.model.BinCopyableUtils;
import com.talbero.spatial.business.model.HibernatingObjRef;
import com.talbero.spatial.business.model.IBinCopyable;
import com.talbero.spatial.util.JTSUtils;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

public class GraphPath extends GraphPathHbr implements IBinCopyable, IObsoleteable, IDataModelNotExtensible {

  /**
   * New paths start ACTIVE, so the active-only lookups in this class find them.
   */
  public GraphPath() {
    setGreLifeCycleState(LifeCycleStateEnum.ACTIVE);
  }

  /**
   * Path-space lengths are in centimetres. For example, 250 cm × 0.01 = 2.5 m.
   */
  public static final double CM_TO_M_CONVERSION_FACTOR = 0.01;
  public static final double HUGE_GRAPH_DISTANCE_M = 100000000d; // 1e8 m.
  
  /**
   * Returns a nice form for presenting the path id on the UI.
   *
   * The IDs of the from and to vertices are formatted for the UI and combined
   * using the LABEL_FORMATED_GRAPH_PATH_ID message.
   *
   * @return GRE_FORMATED_PATH_ID
   */
  @Nullable
  public String getGreFormatedPath() {
      // Both end vertices must be set. This only works where a ZK request context is current,
      // because that context supplies the translator.
      String fromVertexId = getGreFromVertex().getGrvId();
      fromVertexId = GraphVertexIdProcessor.formatAutoGenIdForUi(fromVertexId);
      String toVertexId = getGreToVertex().getGrvId();
      toVertexId = GraphVertexIdProcessor.formatAutoGenIdForUi(toVertexId);
      MessageTranslator translator = ZkRequestContextFactory.currentZkRequestContext().getMessageTranslator();

      // The message takes the from id first and the to id second.
      return translator.getMessage(SpatialPropertyKeys.LABEL_FORMATED_GRAPH_PATH_ID, new String[] {fromVertexId, toVertexId} );
  }


  public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
    setGreLifeCycleState(inLifeCycleState);
  }

  @Override
  public LifeCycleStateEnum getLifeCycleState() {
    return getGreLifeCycleState();
  }

  /**
   * Find a graph path using a given set of parameters. If no graphPath is found then create one.
   * In either case, the direct distance and path space are then updated.
   * @param inOwningGraph  owning graph
   * @param inFromVertex   from vertex
   * @param inToVertex     to vertex
   * @param inDirectDistance   direct distance
   * @param inPathSpace    path space
   * @return GraphPath graph path found or created
   */
  public static GraphPath updateOrCreateGraphPath(final Graph inOwningGraph,
                                                  final GraphVertex inFromVertex,
                                                  final GraphVertex inToVertex,
                                                  double inDirectDistance,
                                                  Geometry inPathSpace ) {

    // Only active paths are matched, so an obsolete path between the same vertices is not reused;
    // a new path is created instead.
    GraphPath graphPath = findGraphPath(inOwningGraph, inFromVertex, inToVertex);

    if (graphPath == null) {
      graphPath = new GraphPath();               /* Create a new Path (Edge) with Source/Sink as its end vertices */
      graphPath.setGreOwningGraph(inOwningGraph);
      graphPath.setGreFromVertex(inFromVertex);
      graphPath.setGreToVertex(inToVertex);
      // Distance and path space are set below for both new and found paths, so the values of a
      // found path are always overwritten.
      HibernateApi.getInstance().save(graphPath);
    }

    /***** UPDATE PATH PROPERTIES HERE ON THE EXISTING OR NEW PATH ********/
    graphPath.setGreDirectDistanceM(inDirectDistance);
    graphPath.setGrePathSpace(inPathSpace);
    return graphPath;
  }

    /**
   * Creates a graph path using the parameters supplied.
   * Assumes that the path does not already exist in the database.
   * @param inOwningGraph
   * @param inFromVertex
   * @param inToVertex
   * @param inDirectDistance
   * @param inPathSpace
   * @return the created graph path
   */
  public static GraphPath createGraphPath(final Graph inOwningGraph,
                                          final GraphVertex inFromVertex,
                                          final GraphVertex inToVertex,
                                          double inDirectDistance,
                                          Geometry inPathSpace ) {


    // No lookup is done here. If an active path already exists for this graph and these vertices,
    // a duplicate results, and findGraphPath later resolves it by picking the shortest one and
    // logging a warning.
    GraphPath graphPath = new GraphPath();    
    graphPath.setGreOwningGraph(inOwningGraph);
    graphPath.setGreFromVertex(inFromVertex);
    graphPath.setGreToVertex(inToVertex);
    graphPath.setGreDirectDistanceM(inDirectDistance);
    graphPath.setGrePathSpace(inPathSpace);
    HibernateApi.getInstance().save(graphPath);

     return graphPath;
  }

  /**
   * Find an active GraphPath, for a given graph id, from and to vertex objects.
   * If more than one matching path exists,
   * then this method returns the path with the shortest distance.
   * @param inOwningGraph
   * @param inFromVertex
   * @param inToVertex
   * @return GraphPath Graph path; Null if no path found
   */
  @Nullable
  public static GraphPath findGraphPath(final Graph inOwningGraph,
                                      final GraphVertex inFromVertex,
                                      final GraphVertex inToVertex) {
    GraphPath graphPath = null;
    // Results are sorted by ascending direct distance, so the first entry is the shortest matching
    // path.
    DomainQuery dq = QueryUtils.createDomainQuery("GraphPath")
        .addDqPredicate(PredicateFactory.eq(GraphField.GRE_OWNING_GRAPH, inOwningGraph.getGrgGkey()))
        .addDqPredicate(PredicateFactory.eq(GraphField.GRE_FROM_VERTEX, inFromVertex.getGrvGkey()))
        .addDqPredicate(PredicateFactory.eq(GraphField.GRE_TO_VERTEX, inToVertex.getGrvGkey()))
        .addDqOrdering(Ordering.asc(GraphField.GRE_DIRECT_DISTANCE_M));

    dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
    List<GraphPath> graphPaths = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

    // An empty result gives null.
    if (!graphPaths.isEmpty()) {
      graphPath = graphPaths.get(0);
      // Duplicates are only logged; all of them stay in place, and the shortest one is returned.
      if (graphPaths.size() > 1) {
        // log a warning that there is more than path found for the given lookup.
        StringBuffer sb = new StringBuffer();
        sb.append("More than one GraphPath was found between from vertex=");
        sb.append(inFromVertex.getGrvGkey());
        sb.append(":name:");
        sb.append(inFromVertex.getGrvIdUiValue());
        sb.append("to vertex=");
        sb.append(inToVertex.getGrvGkey());
        sb.append(":name:");
        sb.append(inToVertex.getGrvIdUiValue());
        LOGGER.warn(sb.toString());
      }
    }
    return graphPath;
  }

  /**
   * Find an active GraphPath, for a given Graph GKey, and its from and to vertex GKeys.
   * If more than one matching path exists,
   * then this method returns the path with the shortest distance.
   * @param inOwningGraphGkey
   * @param inFromVertexGkey
   * @param inToVertexGkey
   * @return GraphPath Graph path; Null if no path found
   */
  @Nullable
  public static GraphPath findGraphPath(final Serializable inOwningGraphGkey,
                                      final Serializable inFromVertexGkey,
                                      final Serializable inToVertexGkey) {
    GraphPath graphPath = null;
    // Same as the entity overload, but works from gkeys alone, so the warning can show only gkeys
    // and no vertex names.
    DomainQuery dq = QueryUtils.createDomainQuery("GraphPath")
        .addDqPredicate(PredicateFactory.eq(GraphField.GRE_OWNING_GRAPH, inOwningGraphGkey))
        .addDqPredicate(PredicateFactory.eq(GraphField.GRE_FROM_VERTEX, inFromVertexGkey))
        .addDqPredicate(PredicateFactory.eq(GraphField.GRE_TO_VERTEX, inToVertexGkey))
        .addDqOrdering(Ordering.asc(GraphField.GRE_DIRECT_DISTANCE_M));

    dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
    List<GraphPath> graphPaths = HibernateApi.getInstance().findEntitiesByDomainQuery(dq);

    if (!graphPaths.isEmpty()) {
      graphPath = graphPaths.get(0);
      if (graphPaths.size() > 1) {
        // log a warning that there is more than path found for the given lookup.
        StringBuffer sb = new StringBuffer();
        sb.append("More than one GraphPath was found between from vertex=");
        sb.append(inFromVertexGkey);
        sb.append("to vertex=");
        sb.append(inToVertexGkey);
        LOGGER.warn(sb.toString());
      }
    }
    return graphPath;
  }


  /**
   * Find all active paths owned by inOwningGraph and intersecting a circle defined (in cm) by XY Circle Center and Radius.
   */
  public static List<GraphPath> findGraphPathsIntersectingXYCircle(Graph inOwningGraph, Point inCircleCenterCm,
                                                                   double inCircleRadiusCm) {
    // Create the circle from the center and radius given in cm
    Geometry circle = JTSUtils.createCircle(inCircleCenterCm, inCircleRadiusCm);

    // Find the paths whose intersection with the circle is not empty.
    DomainQuery pathQuery = QueryUtils.createDomainQuery("GraphPath")
          .addDqPredicate(PredicateFactory.eq(GraphField.GRE_OWNING_GRAPH, inOwningGraph.getGrgGkey()))
          .addDqPredicate(PredicateFactory.geoIntersects(GraphField.GRE_PATH_SPACE, circle));
    // Path-space geometry is held in centimetres (see updatePathSpace), which is why the circle is
    // built from centimetre inputs. Only active paths are returned.
    pathQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

    List<GraphPath> result  = Roastery.getHibernateApi().findEntitiesByDomainQuery(pathQuery);

    return result;
  }


     /**
   * findGraphPaths for an Owning graph - active paths only.
   * @param inOwningGraph  must be non-null
   */
  public static List<GraphPath> findGraphPathsForGraph(final Graph inOwningGraph) {
    // Defaults to active paths only. inOwningGraph must be non-null because its gkey is read.
    return findGraphPathsForGraph(inOwningGraph, true);
  }

  /**
   * findGraphPaths for an Owning graph
   * @param inOwningGraph  must be non-null   
   * @param inIncludeActiveFilter  specifies whether to limit results to active paths only
   */
  public static List<GraphPath> findGraphPathsForGraph(final Graph inOwningGraph, final boolean inIncludeActiveFilter) {
    DomainQuery pathQuery = QueryUtils.createDomainQuery("GraphPath")
          .addDqPredicate(PredicateFactory.eq(GraphField.GRE_OWNING_GRAPH, inOwningGraph.getGrgGkey()));
    if (inIncludeActiveFilter) {
      pathQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter()); 
    }
    return Roastery.getHibernateApi().findEntitiesByDomainQuery(pathQuery);
  }


     /**
   * findGraphPathKeys for an Owning graph - active paths only.
   * @param inOwningGraph  must be non-null
   */
  public static Serializable[] findGraphPathGkeysForGraph(final Graph inOwningGraph) {
    // inOwningGraph must be non-null because its gkey is read. Only active path keys are returned.
    return findGraphPathGkeysForGraph(inOwningGraph.getGrgGkey(), true);
  }

  /**
   * findGraphPathKeys for an Owning graph
   * @param inOwningGraphGkey must be non-null
   * @param inIncludeActiveFilter  specifies whether to limit results to active paths only
   */
  public static Serializable[] findGraphPathGkeysForGraph(final Serializable inOwningGraphGkey, final boolean inIncludeActiveFilter) {
    DomainQuery pathQuery = QueryUtils.createDomainQuery("GraphPath")
          .addDqPredicate(PredicateFactory.eq(GraphField.GRE_OWNING_GRAPH, inOwningGraphGkey));
    if (inIncludeActiveFilter) {
      pathQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
    }
    return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(pathQuery);
  }


  /**
   * Get all Graph Paths for this given location and graphName. Return the values of the
   * metafields, not the actual hibernated objects.
   *
   * Only active (non-obsolete) paths are returned.
   */
  public static QueryResult getAllGraphPathsFromOwningBin(Serializable inOwningBinGkey, String inGraphName,
                                                          MetafieldIdList inRequiredFields) {

    // The graph is matched by owning bin and graph name through compound fields, so no Graph
    // entity needs to be loaded. Only the requested fields come back, not entities.
    DomainQuery dq = QueryUtils.createDomainQuery("GraphPath")
            .addDqFields(inRequiredFields)
            .addDqPredicate(PredicateFactory.eq(GraphCompoundField.GRE_GRAPH_OWNING_BIN, inOwningBinGkey))
            .addDqPredicate(PredicateFactory.eq(GraphCompoundField.GRE_GRAPH_NAME,inGraphName ));

    dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());  /* only return active graphPaths */
    return Roastery.getHibernateApi().findValuesByDomainQuery(dq);
  }

  /**
   * Get the gkeys of all paths that touch (either as 'From Vertex' or 'To Vertex') the vertex with Gkey = inVertexGkey.
   * Input vertexGKey must be non-null
   * @return array of path gkeys (including obsolete paths)
   */
  public static Serializable[] getAllPathsLinkedToVertex(Serializable inVertexGkey){
    // The show-all filter is set explicitly, so obsolete paths are included.
    DomainQuery dq = getPathsLinkedToVertexQuery(inVertexGkey  );

    dq.setFilter(ObsoletableFilterFactory.createShowAllFilter());
    return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(dq);

  }

  /**
   * Same as getAllPathsLinkedToVertex, but only includes active paths whose GRE_PATH_SPACE is not null.
   * @param inVertexGkey vertex GKey
   * @return  array of path Gkeys
   */
  public static Serializable[]  getActivePathsLinkedToVertex(Serializable inVertexGkey) {
    DomainQuery dq = getPathsLinkedToVertexQuery(inVertexGkey  );
    // Paths with no path space are excluded, as well as obsolete ones.
    dq.addDqPredicate(PredicateFactory.isNotNull(GraphField.GRE_PATH_SPACE));
    dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
    return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(dq);
  }

  /**
   * A path matches if the vertex is at either end. A path from a vertex back to itself matches
   * once, because it is a single row.
   */
  private static DomainQuery getPathsLinkedToVertexQuery(Serializable vertexGkey){

    Junction pathFromOrTo = PredicateFactory.disjunction()
            .add(PredicateFactory.eq(GraphField.GRE_FROM_VERTEX, vertexGkey))
            .add(PredicateFactory.eq(GraphField.GRE_TO_VERTEX, vertexGkey));

    DomainQuery dq = QueryUtils.createDomainQuery("GraphPath")
            .addDqPredicate(pathFromOrTo);
    return dq;
  }

  public void updatePathSpace(Geometry inNewPathSpace)  {
    // A null geometry is ignored, leaving both the path space and the distance unchanged.
    if (inNewPathSpace == null) {
      return;
    }

    // The distance is derived from the new geometry's length in centimetres. For example, a length
    // of 1500 gives 15.0 m.
    setGrePathSpace(inNewPathSpace);
    // convert from CM to M
    setGreDirectDistanceM(inNewPathSpace.getLength() * CM_TO_M_CONVERSION_FACTOR);
  }

    @Override
    public void shallowCopy(final Class inClass, final Serializable inToTopBinGkey, final long inTopBinLevel,
                            final IBinCopyable inObjToCopyTo) {
       BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
    }

    /**
     * GreNaturalKey must be able to uniquely identify a GraphPath:
     * fromVertexId and toVertexId AND the owning bin's AbstractBin.ABN_NAME
     * @see com.talbero.spatial.business.model.IBinCopyable#getKeyFields()
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        final List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();

        // Vertices are identified by GRV_ID and the bin by ABN_NAME, so the natural key holds no
        // gkey values.
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(GraphField.GRE_FROM_VERTEX, GraphField.GRV_ID));
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(GraphField.GRE_TO_VERTEX, GraphField.GRV_ID));
        // Built in two steps: GRE_OWNING_GRAPH to GRG_OWNING_BIN first, then extended to ABN_NAME.
        final MetafieldId graphKey = MetafieldIdFactory.getCompoundMetafieldId(GraphField.GRE_OWNING_GRAPH, GraphField.GRG_OWNING_BIN);
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(graphKey, BinField.ABN_NAME));
        return naturalKeyFields;
    }

    @Override
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy,
                                                    final IBinOwnedEntitiesFilter inOwnedEntitiesFilter){
        // A path owns nothing that needs copying, so only its own key is added and the filter is
        // not consulted.
        inOutKeysToCopy.add(new HibernatingObjRef(GraphPath.class, getGreGkey()));
    }


    @Override @SuppressWarnings("unchecked")
    public MetafieldId getTopBinField(final long inTopBinLevel) {
        // This requires an owning graph that has an owning bin. The field is wrapped from the
        // inside out: the bin's top-bin field, then GRG_OWNING_BIN, then GRE_OWNING_GRAPH, so that
        // the result resolves starting from a GraphPath.
        MetafieldId topBinGkeyField = getGreOwningGraph().getGrgOwningBin().getTopBinField(inTopBinLevel);
        topBinGkeyField = MetafieldIdFactory.getCompoundMetafieldId(GraphField.GRG_OWNING_BIN, topBinGkeyField);
        topBinGkeyField = MetafieldIdFactory.getCompoundMetafieldId(GraphField.GRE_OWNING_GRAPH, topBinGkeyField);
        return topBinGkeyField;
    }

    @Override
    public boolean hasNamingScheme() {
        return false;
    }

    public String getGrePathSpaceAsString() {
      // Returns null when no path space is set.
      return getGrePathSpace() == null ? null : getGrePathSpace().toString();
    }

  /**
   * Used for the duplicate-path warnings in findGraphPath.
   */
  private static final Logger LOGGER = Logger.getLogger(GraphPath.class);

}
