package com.talbero.spatial.business.model.graph;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;

/**
 * GraphPathHbr
 * <p>
 * Definition of a path between two yard locations that is graph-based
 * rather than geo-based. A path is a directed edge from one graph vertex
 * to another within an owning graph.
 */
public abstract class GraphPathHbr extends HibernatingEntity implements Serializable {

    /**
     * The primary key is the gkey, which stays null until one is assigned.
     */
    @Override
    public Serializable getPrimaryKey() {
        return getGreGkey();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality depends on the gkey alone. The vertices, distance and geometry play no part.
        if (this == obj) {
            return true;
        }
        Serializable myKey = getGreGkey();
        // A path with no gkey equals only itself, so two unsaved paths stay distinct even inside a
        // set.
        if (myKey == null) return false;

        // Any subclass instance with the same gkey counts as equal, because the check is
        // instanceof rather than an exact class match.
        if (obj instanceof GraphPathHbr) {
            GraphPathHbr that = (GraphPathHbr) obj;
            return myKey.equals(that.getGreGkey());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        Serializable myKey = getGreGkey();
        // The hash falls back to identity while the gkey is null, so it changes once a gkey is
        // assigned. An unsaved path added to a hash set before its key is set may not be found
        // there afterwards.
        return myKey == null ? System.identityHashCode(this) : myKey.hashCode();
    }

    public Long getGreGkey() { return greGkey; }

    protected void setGreGkey(Long inGreGkey) { greGkey = inGreGkey; }

    public Double getGreDirectDistanceM() { return greDirectDistanceM; }

    protected void setGreDirectDistanceM(Double inGreDirectDistanceM) { greDirectDistanceM = inGreDirectDistanceM; }

    public Geometry getGrePathSpace() { return grePathSpace; }

    protected void setGrePathSpace(Geometry inGrePathSpace) { grePathSpace = inGrePathSpace; }

    public LifeCycleStateEnum getGreLifeCycleState() { return greLifeCycleState; }

    public void setGreLifeCycleState(LifeCycleStateEnum inLifeCycleState) { greLifeCycleState = inLifeCycleState; }

    public Graph getGreOwningGraph() { return greOwningGraph; }

    protected void setGreOwningGraph(Graph inGreOwningGraph) { greOwningGraph = inGreOwningGraph; }

    public GraphVertex getGreFromVertex() { return greFromVertex; }

    protected void setGreFromVertex(GraphVertex inGreFromVertex) { greFromVertex = inGreFromVertex; }

    public GraphVertex getGreToVertex() { return greToVertex; }

    protected void setGreToVertex(GraphVertex inGreToVertex) { greToVertex = inGreToVertex; }

    /**
     * Primary Key for the graph path database entity.
     */
    private Long greGkey;

    /**
     * Direct distance, in meters, between the two vertices of this path.
     */
    private Double greDirectDistanceM;

    /**
     * Optional geometry of the route taken for traversal of this path.
     */
    private Geometry grePathSpace;

    /**
     * Lifecycle state of this path.
     */
    private LifeCycleStateEnum greLifeCycleState;

    /**
     * Reference to parent graph object
     */
    private Graph greOwningGraph;

    /**
     * Reference to the start vertex of the directed edge
     */
    private GraphVertex greFromVertex;

    /**
     * Reference to the end vertex of the directed edge
     */
    private GraphVertex greToVertex;
}
