/*
 * Models a graph vertex: an id and a point location inside a graph, which in turn belongs to a
 * bin. Static finders build DomainQuery objects on owning graph, id or owning bin, mostly
 * restricted to active rows by the obsoletable filter, and run them through the Hibernate API. The
 * copy, key-field and top-bin methods describe the vertex to BinCopyableUtils as a path vertex →
 * owning graph → owning bin. Validation adds a check that an active vertex id is unique within its
 * owning bin.
 */
package com.talbero.spatial.business.model.graph;

import com.talbero.extension.model.persistence.IDataModelNotExtensible;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.IObsoleteable;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.BizViolation;
import com.talbero.spatial.BinField;
import com.talbero.spatial.GraphField;
import com.talbero.spatial.SpatialPropertyKeys;
import com.talbero.spatial.business.GraphVertexIdProcessor;
import com.talbero.spatial.business.api.GraphCompoundField;
import com.talbero.spatial.business.api.IBinOwnedEntitiesFilter;
import com.talbero.spatial.business.model.BinCopyableUtils;
import com.talbero.spatial.business.model.HibernatingObjRef;
import com.talbero.spatial.business.model.IBinCopyable;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class GraphVertex extends GraphVertexHbr
		implements IBinCopyable, IObsoleteable, IDataModelNotExtensible {
	
    /**
     * New vertices start ACTIVE, so the active-filtered finders below can see them once saved.
     */
    public GraphVertex() {
        setGrvLifeCycleState(LifeCycleStateEnum.ACTIVE);
    }

    public void setLifeCycleState(final LifeCycleStateEnum inLifeCycleState) {
        setGrvLifeCycleState(inLifeCycleState);
    }

    public LifeCycleStateEnum getLifeCycleState() {
        return getGrvLifeCycleState();
    }

    public String getGrvIdUiValue() {
        return GraphVertexIdProcessor.formatAutoGenIdForUi(getGrvId());
    }

    /**
     * Looks up the vertex by its owning graph and id, creating and saving it if absent,
     * then sets its location.
     * @param inOwningGraph
     * @param inId
     * @param inLocation
     * @return
     */
    public static GraphVertex updateOrCreateGraphVertex(Graph inOwningGraph, String inId ,Point inLocation){

        // Only active vertices are matched, so an obsolete vertex with the same id is not reused
        // and a new one is created beside it.
        GraphVertex graphVertex = findGraphVertexFromGraphAndId(inOwningGraph, inId);
        if (graphVertex == null) {
            graphVertex = new GraphVertex();
            graphVertex.setGrvOwningGraph(inOwningGraph);
            graphVertex.setGrvId(inId);
            HibernateApi.getInstance().save(graphVertex);
        }
        // The location is set on both paths, so an existing vertex is moved to inLocation and a
        // new one gets it after it has been saved.
        graphVertex.setGrvLocation(inLocation);
        return graphVertex;
    }

    /**
     * Creates and saves a new vertex without looking for an existing one; uniqueness
     * is left to the natural key constraint.
     * @param inOwningGraph
     * @param inId
     * @param inLocation
     * @return
     */
    public static GraphVertex createGraphVertex(Graph inOwningGraph, String inId ,Point inLocation){

        GraphVertex graphVertex = new GraphVertex();
        graphVertex.setGrvOwningGraph(inOwningGraph);
        graphVertex.setGrvId(inId);
        graphVertex.setGrvLocation(inLocation);
        // Nothing is looked up first, so calling this twice with the same graph and id gives two
        // saved vertices unless a constraint rejects the second.
        HibernateApi.getInstance().save(graphVertex);
        return graphVertex;
    }

    /**
     * This is how you can easily find a GraphVertex from its parent
     * and natural key.
     *
     * @param inOwningGraph
     * @param inId
     * @return
     */
    @Nullable
    public static GraphVertex findGraphVertexFromGraphAndId(Graph inOwningGraph, String inId) {
        // Matches on the owning graph's gkey, not the Graph object, so inOwningGraph must be
        // non-null; the unique lookup returns null when no active vertex has this id.
        DomainQuery dq = QueryUtils.createDomainQuery("GraphVertex")
                .addDqPredicate(PredicateFactory.eq(GraphField.GRV_OWNING_GRAPH, inOwningGraph.getGrgGkey()))
                .addDqPredicate(PredicateFactory.eq(GraphField.GRV_ID, inId));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return (GraphVertex) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
    }
    
    public static List<GraphVertex> findGraphVerticesForGraph(Graph inOwningGraph) {
    	// Defaults to active vertices only.
    	return findGraphVerticesForGraph(inOwningGraph, true);
    }

    public static List<GraphVertex> findGraphVerticesForGraph(Graph inOwningGraph, boolean inIncludeActiveFilter) {
        final DomainQuery vertexQuery = QueryUtils.createDomainQuery("GraphVertex")
                .addDqPredicate(PredicateFactory.eq(GraphField.GRV_OWNING_GRAPH, inOwningGraph.getGrgGkey()));
        // With inIncludeActiveFilter false, obsolete vertices of the graph are returned too.
        if (inIncludeActiveFilter) {
        	vertexQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        }
        return Roastery.getHibernateApi().findEntitiesByDomainQuery(vertexQuery);
    }

    public static int findGraphVerticesCountForGraph(Graph inOwningGraph) {
        final DomainQuery vertexQuery = QueryUtils.createDomainQuery("GraphVertex")
                .addDqPredicate(PredicateFactory.eq(GraphField.GRV_OWNING_GRAPH, inOwningGraph.getGrgGkey()));
        vertexQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return Roastery.getHibernateApi().findCountByDomainQuery(vertexQuery);
    }

    public static Serializable[] findGraphVerticeGkeysForGraph(Graph inOwningGraph) {
    	return findGraphVerticeGkeysForGraph(inOwningGraph.getGrgGkey(), true);
    }

    public static Serializable[] findGraphVerticeGkeysForGraph(Serializable inOwningGraphGkey, boolean inIncludeActive) {
        final DomainQuery vertexQuery = QueryUtils.createDomainQuery("GraphVertex")
                .addDqPredicate(PredicateFactory.eq(GraphField.GRV_OWNING_GRAPH, inOwningGraphGkey));
        // True restricts the keys to active vertices; false returns keys of every vertex of the
        // graph.
        if (inIncludeActive) {
        	vertexQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        }
        return Roastery.getHibernateApi().findPrimaryKeysByDomainQuery(vertexQuery);
    }

    public static QueryResult getAllVerticesFromOwningBin(
            Serializable inOwningBinGkey, String inGraphName, MetafieldIdList inRequiredFields) {

        // Filters through the graph to its owning bin and graph name, so the vertices come back
        // for one named graph in one bin, with only inRequiredFields as columns.
        final DomainQuery dq = QueryUtils.createDomainQuery("GraphVertex").addDqFields(inRequiredFields)
                .addDqPredicate(PredicateFactory.eq(GraphCompoundField.GRV_GRAPH_OWNING_BIN, inOwningBinGkey))
                .addDqPredicate(PredicateFactory.eq(GraphCompoundField.GRV_GRAPH_NAME, inGraphName));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
        return Roastery.getHibernateApi().findValuesByDomainQuery(dq);
    }

	/**
	 * Creates shallow copy of this graph vertex and sets parent to another graph, and sets 
	 * bin to another abn
	 */
	public void shallowCopy(Class inClass, Serializable inToTopBinGkey, long inTopBinLevel, IBinCopyable inObjToCopyTo) {
	    // Argument order differs from this method's own: the target object comes before the top
	    // bin level.
	    BinCopyableUtils.shallowCopy(inClass, this, inToTopBinGkey, inObjToCopyTo, inTopBinLevel);
	}
	
	/**
	 * These are the natural key fields
	 * @return
	 */
	public List<MetafieldId> getKeyFields() {
		
		// The key is the vertex id plus the owning graph's bin name, reached by the compound path
		// owning graph → owning bin → ABN_NAME; the graph itself adds nothing else to it.
		List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
		
		naturalKeyFields.add(GraphField.GRV_ID);
		MetafieldId graphKey = MetafieldIdFactory.getCompoundMetafieldId(
		        GraphField.GRV_OWNING_GRAPH,
		        GraphField.GRG_OWNING_BIN);
		naturalKeyFields.add(
		        MetafieldIdFactory.getCompoundMetafieldId(graphKey, BinField.ABN_NAME));

		return naturalKeyFields;
	}

    public void addOwnedObjectKeysToListInCopyOrder(
            List<HibernatingObjRef> inOutKeysToCopy,
            IBinOwnedEntitiesFilter inOwnedEntitiesFilter) {
        // Only the vertex itself is queued; it owns no further entities to copy.
        inOutKeysToCopy.add(new HibernatingObjRef(GraphVertex.class, getGrvGkey()));
    }
	
	public boolean hasNamingScheme() {
		return false;
	}

	public MetafieldId getTopBinField(long inTopBinLevel) {
		// Built from the inside out: the bin supplies its own top-bin field, then GRG_OWNING_BIN
		// and finally GRV_OWNING_GRAPH are put in front, giving a path that starts at the vertex.
		MetafieldId topBinGkeyField = getGrvOwningGraph().getGrgOwningBin().getTopBinField(inTopBinLevel);
		topBinGkeyField = MetafieldIdFactory.getCompoundMetafieldId(
		        GraphField.GRG_OWNING_BIN, topBinGkeyField);
		topBinGkeyField = MetafieldIdFactory.getCompoundMetafieldId(
		        GraphField.GRV_OWNING_GRAPH, topBinGkeyField);
		return topBinGkeyField;
	}

	public void updateLocation(Geometry inLocation) {

		// A null location is ignored, so this method can never clear a location.
		if (inLocation == null) {
			return;
		}
		setGrvLocation(inLocation);
	}

	public BizViolation validateChanges(FieldChanges inChanges) {
		BizViolation bv = super.validateChanges(inChanges);
		// Uniqueness is checked only when BinCopyableUtils.isLifeCycleStateActive is true for this
		// vertex and these changes, so making a vertex obsolete is never blocked by a duplicate
		// id.
		if (BinCopyableUtils.isLifeCycleStateActive(this, inChanges, GraphField.GRV_LIFE_CYCLE_STATE)) {
			bv = validateUniqueness(bv);
		}
		return bv;
	}

	/**
	 * Verify uniqueness of graph vertices by id per abn gkey.
	 * @param inChain
	 * @return
	 */
	private BizViolation validateUniqueness(BizViolation inChain) {
		String vertexId = getGrvId();
		// Either a missing graph or a missing bin leaves the gkey null, and the check below is
		// then skipped.
		Serializable owningModelGkey = getGrvOwningGraph() != null && getGrvOwningGraph().getGrgOwningBin() != null
				? getGrvOwningGraph().getGrgOwningBin().getAbnGkey() : null;
		if (vertexId != null && owningModelGkey != null) {
			GraphVertex vtx = findVertexByIdAndOwningBin(vertexId, owningModelGkey);
			// The match found may be this same vertex; it is a duplicate only if its primary key
			// differs. Example: vertex "V1" in bin 10, another active "V1" under a different graph
			// of bin 10 with gkey 55, this vertex gkey 60: the keys differ, so a violation is
			// chained.
			if (vtx != null && !vtx.getPrimaryKey().equals(getPrimaryKey())) {
				inChain = BizViolation.create(SpatialPropertyKeys.DUPLICATE_VERTEX_FOR_YARD_MODEL, inChain, vertexId,
						getGrvOwningGraph().getGrgOwningBin().getAbnName());
			}
		}
		return inChain;
	}

	public static GraphVertex findVertexByIdAndOwningBin(String inVtxId, Serializable inOwningBin) {
		DomainQuery dq = QueryUtils.createDomainQuery("GraphVertex")
				.addDqPredicate(PredicateFactory.eq(GraphCompoundField.GRV_GRAPH_OWNING_BIN, inOwningBin))
				.addDqPredicate(PredicateFactory.eq(GraphField.GRV_ID, inVtxId));
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		return (GraphVertex)Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);
	}

	public String getGrvLocationAsString() {
		// Uses the geometry's toString, or null when there is no location.
		return (getGrvLocation() == null) ? null : getGrvLocation().toString();
	}

	public static boolean existsGraphVerticeGkeysForGraph(Serializable inOwningGraphGkey, boolean inIncludeActiveFilter) {
		final DomainQuery vertexQuery = QueryUtils.createDomainQuery("GraphVertex").
				addDqPredicate(PredicateFactory.eq(GraphField.GRV_OWNING_GRAPH, inOwningGraphGkey));

		if (inIncludeActiveFilter) {
			vertexQuery.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		}
		// Returns true as soon as the graph has a vertex; with the filter, only active vertices
		// count.
		return Roastery.getHibernateApi().existsByDomainQuery(vertexQuery);
	}
}
