/*
 * Holds the persisted fields of a graph vertex: generated gkey, id, location geometry, lifecycle
 * state and owning graph. Identity, equality and hashing are all based on the gkey; every setter
 * except the lifecycle state's is protected.
 */
package com.talbero.spatial.business.model.graph;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;

public abstract class GraphVertexHbr extends HibernatingEntity implements Serializable {

    public Serializable getPrimaryKey()
    {
      return getGrvGkey();
    }

    /**
     * Two vertices are equal only when both have the same non-null gkey; an unsaved vertex equals
     * nothing but itself.
     */
    public boolean equals(Object other) {
    if (this == other) return true;

    Object id = getGrvGkey();
    if ( id == null ) return false;
    if ( !(other instanceof GraphVertexHbr) ) return false;

    final GraphVertexHbr that = (GraphVertexHbr) other;
    return id.equals( that.getGrvGkey() );
    }

    public int hashCode() {
        Object id = getGrvGkey();
        // Without a gkey the identity hash is used, matching equals for unsaved vertices.
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

	private Long grvGkey;
	private String grvId;
	private Geometry grvLocation;
	private LifeCycleStateEnum grvLifeCycleState;
	private Graph grvOwningGraph;

	public Long getGrvGkey() {
		return grvGkey;
	}

	protected void setGrvGkey(Long grvGkey) {
		this.grvGkey = grvGkey;
	}

	public String getGrvId() {
		return grvId;
	}

	protected void setGrvId(String grvId) {
		this.grvId = grvId;
	}

	public Geometry getGrvLocation() {
		return grvLocation;
	}

	protected void setGrvLocation(Geometry grvLocation) {
		this.grvLocation = grvLocation;
	}

	public LifeCycleStateEnum getGrvLifeCycleState() {
		return grvLifeCycleState;
	}

	public void setGrvLifeCycleState(LifeCycleStateEnum grvLifeCycleState) {
		this.grvLifeCycleState = grvLifeCycleState;
	}

	public Graph getGrvOwningGraph() {
		return grvOwningGraph;
	}

	protected void setGrvOwningGraph(Graph grvOwningGraph) {
		this.grvOwningGraph = grvOwningGraph;
	}

}
