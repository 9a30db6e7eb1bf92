package com.talbero.spatial.business.model.graph;

import com.talbero.extension.model.persistence.IDataModelNotExtensible;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.GraphField;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;
import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.business.model.BinCopyableUtils;
import com.talbero.spatial.business.model.HibernatingObjRef;
import com.talbero.spatial.business.model.IBinCopyable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The Graph class represents a collection of GraphVertices that make up a graph in the graph-theory sense
 * (I.e. a vertex-set with one or more paths going between pairs of vertices)
 * A Graph object has a LifeCycleState, which controls the object's active state.
 * "Active", in this case, means that the object is not Obsolete.
  */
public class Graph extends GraphHbr implements IBinCopyable, IObsoleteable, IDataModelNotExtensible {

  /**
   * New graphs start ACTIVE, so the active-only lookups below find them as soon as they are saved.
   */
  public Graph() {
    setGrgLifeCycleState(LifeCycleStateEnum.ACTIVE);
  }

  public void setLifeCycleState(LifeCycleStateEnum inLifeCycleState) {
    setGrgLifeCycleState(inLifeCycleState);
  }

  @Override
  public LifeCycleStateEnum getLifeCycleState() {
    return getGrgLifeCycleState();
  }
  /**
   * Find the active Graph for a given owning bin/graph name.
   * Creates a new graph if no graph exists for the given owning bin and graph name
   * @param inOwningBin owning bin
   * @param inName graph name
   * @return the found or created graph
   */
  public static Graph findOrCreateGraph(final AbstractBin inOwningBin, final String inName) {
    // Only active graphs are searched, so an obsolete graph with the same owning bin and name is
    // not reused; a new active graph is created next to it.
    Graph graph = findGraphFromOwningBinAndName(inOwningBin, inName);
    if (graph == null) {
      graph = new Graph();
      graph.setGrgName(inName);
      graph.setGrgOwningBin(inOwningBin);
      // The graph is saved only on this branch; a found graph is returned as it is, with no fields
      // changed.
      HibernateApi.getInstance().save(graph);
    }

    return graph;
  }

  /**
   * Find a graph from a given owning bin and a name
   * @param inOwningBin owning bin
   * @param inName  graph name
   * @return Graph null if Graph not found
   */
  @Nullable
  public static Graph findGraphFromOwningBinAndName(final AbstractBin inOwningBin, final String inName) {
    // inOwningBin must be non-null because its gkey is read directly to build the predicate.
    DomainQuery dq = QueryUtils.createDomainQuery("Graph")
        .addDqPredicate(PredicateFactory.eq(GraphField.GRG_OWNING_BIN, inOwningBin.getAbnGkey()))
        .addDqPredicate(PredicateFactory.eq(GraphField.GRG_NAME, inName));

    dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());  /* only look for active graphs */
    // The lookup expects at most one active graph for each owning bin and name, which
    // findOrCreateGraph keeps by creating only when none is found.
    return (Graph) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
  }

  /**
   * Return all active graphs for a given bin.
   * @param inOwningBinGkey owning bin gkey
   * @return list of found graphs
   */
  @Nullable
  public static List<Graph> findGraphsFromOwningBin(final Serializable inOwningBinGkey) {
    // Defaults to active graphs only.
    return findGraphsFromOwningBin(inOwningBinGkey, true);
  }

  /**
   * Return all graphs for a given bin.
   * @param inOwningBinGkey owning bin gkey
   * @param inIncludeActiveFilter  specifies whether to limit results to active graphs only
   * @return list of found graphs
   */
  @Nullable
  public static List<Graph> findGraphsFromOwningBin(final Serializable inOwningBinGkey, 
                                                    final boolean inIncludeActiveFilter) {
    DomainQuery dq = QueryUtils.createDomainQuery("Graph")
        .addDqPredicate(PredicateFactory.eq(GraphField.GRG_OWNING_BIN, inOwningBinGkey));
    if (inIncludeActiveFilter) {
      dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());  /* only look for active graphs */
    }
    return Roastery.getHibernateApi().findEntitiesByDomainQuery(dq);
  }

  /**
   *  findGraphsFromOwningBin, but return only their keys. w/o input validation (inputs cannot be null)
   * @param inOwningBinGkey        specify owning bin
   * @param inIncludeActiveFilter   specify whether results are only the active graphs
   * @return    array of found graph gkeys
   */
  public static Serializable[] findGraphGkeysFromOwningBin(final Serializable inOwningBinGkey,
                                                           final boolean inIncludeActiveFilter) {
    DomainQuery dq = QueryUtils.createDomainQuery("Graph")
        .addDqPredicate(PredicateFactory.eq(GraphField.GRG_OWNING_BIN, inOwningBinGkey));
    if (inIncludeActiveFilter) {
      dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());  /* only look for active graphs */
    }
    // Returns primary keys rather than entities, with the same predicate and filter as
    // findGraphsFromOwningBin.
    return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(dq);
  }

//--------------------------------------------------------------------------------------------------
// IBinCopyable implementation methods

  /**
   * Create a copy of this Graph but without 'owned objects' (i.e. the vertices and paths)
   * @param inClass
   * @param inToTopBinGkey
   * @param inTopBinLevel
   * @param inObjToCopyTo
   */
    @Override
    public void shallowCopy(final Class inClass, final Serializable inToTopBinGkey, final long inTopBinLevel,
                            final IBinCopyable inObjToCopyTo) {
        BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
    }

    /**
     * GRG_NAME identifies the graph for a given owning bin.
     * @see com.talbero.spatial.business.model.IBinCopyable#getKeyFields()
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        // The owning bin is keyed by its name through a compound field, so the natural key holds
        // no gkey values.
        final List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
        // Must include GRG_NAME and GRG_OWNING_BIN, and AbstractBin.ABN_NAME (but not AbstractBin.ABN_GKEY).
        naturalKeyFields.add(GraphField.GRG_NAME);
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(GraphField.GRG_OWNING_BIN, BinField.ABN_NAME));
        return naturalKeyFields;
    }

    @Override
    public void addOwnedObjectKeysToListInCopyOrder(List<HibernatingObjRef> inOutKeysToCopy,
                                                    final IBinOwnedEntitiesFilter inOwnedEntitiesFilter){
        // The graph's own reference goes in first, ahead of everything it owns, so an owner always
        // comes before its owned objects in the copy order.
        inOutKeysToCopy.add(new HibernatingObjRef(Graph.class, getGrgGkey()));

        // Vertices are listed before paths because each path refers to a from vertex and a to
        // vertex.
        if (inOwnedEntitiesFilter.isRequired("GraphVertex")) {
            /**
             * Add owned vertices and paths in the correct 'Copy order'.
             */
            final Serializable[] gvs = GraphVertex.findGraphVerticeGkeysForGraph(this);
            for (Serializable gvGkey : gvs) {
                // Each vertex adds its own keys, and any keys it owns, in its own copy order.
                final GraphVertex gv = createShallow(GraphVertex.class, gvGkey);
                gv.addOwnedObjectKeysToListInCopyOrder(inOutKeysToCopy, inOwnedEntitiesFilter);
            }
        }
        // Only active paths are listed, because findGraphPathGkeysForGraph(Graph) applies the
        // active filter.
        if (inOwnedEntitiesFilter.isRequired("GraphPath")) {
            final Serializable[] gps = GraphPath.findGraphPathGkeysForGraph(this);
            for (Serializable gpGkey : gps) {
                final GraphPath gp = createShallow(GraphPath.class, gpGkey);
                gp.addOwnedObjectKeysToListInCopyOrder(inOutKeysToCopy, inOwnedEntitiesFilter);
            }
        }
    }
    @Override @SuppressWarnings("unchecked")
    public MetafieldId getTopBinField(final long inTopBinLevel) {
        // This requires an owning bin. The bin's top-bin field is prefixed with GRG_OWNING_BIN so
        // that it resolves starting from a Graph.
        MetafieldId topBinGkeyField = getGrgOwningBin().getTopBinField(inTopBinLevel);
        topBinGkeyField = MetafieldIdFactory.getCompoundMetafieldId(GraphField.GRG_OWNING_BIN, topBinGkeyField);
        return topBinGkeyField;
    }

    @Override
    public boolean hasNamingScheme() {
        return false;
    }
 
// IBinCopyable implementation methods
//--------------------------------------------------------------------------------------------------


}
