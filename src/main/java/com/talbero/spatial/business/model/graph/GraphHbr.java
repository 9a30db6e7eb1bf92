/*
 * Holds the persisted columns of a graph record (surrogate gkey, name, version, lifecycle state
 * and owning bin) and bases equality and hashing on the gkey. Only subclasses or this package can
 * set the gkey, name, version and owning bin, while the lifecycle state setter is public.
 */
package com.talbero.spatial.business.model.graph;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.spatial.business.model.AbstractBin;

import java.io.Serializable;

public abstract class GraphHbr extends HibernatingEntity implements Serializable {

    private Long grgGkey;                    // note: not user defined primary key
    private String grgName;
    private Long grgVersion;
    private LifeCycleStateEnum grgLifeCycleState;
    private AbstractBin grgOwningBin;


    @Override
    public Serializable getPrimaryKey() { return getGrgGkey(); }
    
    @Override
    public boolean equals(Object other) {
        // Identical references are equal even before any gkey exists.
        if (this == other)
            return true;

        Object id = getGrgGkey();
        // An unsaved object with no gkey equals nothing but itself, so two new graphs never
        // compare equal.
        if (id == null)
            return false;

        if (!(other instanceof GraphHbr))
            return false;

        GraphHbr that = (GraphHbr) other;
        return id.equals(that.getGrgGkey());
    }

    @Override
    public int hashCode() {
        Object id = getGrgGkey();
        // Without a gkey the identity hash is used, so the hash changes once a gkey is assigned
        // and an unsaved instance put in a hash-based set is then looked up under a different
        // hash.
        return (id == null) ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getGrgGkey() {
        return this.grgGkey;
    }

    protected void setGrgGkey(Long grgGkey) {
        this.grgGkey = grgGkey;
    }

    public String getGrgName() {
        return this.grgName;
    }

    protected void setGrgName(String grgName) {
        this.grgName = grgName;
    }

    public Long getGrgVersion() {
        return this.grgVersion;
    }

    protected void setGrgVersion(Long grgVersion) {
        this.grgVersion = grgVersion;
    }

    public LifeCycleStateEnum getGrgLifeCycleState() {
        return this.grgLifeCycleState;
    }

    public void setGrgLifeCycleState(LifeCycleStateEnum grgLifeCycleState) {
        this.grgLifeCycleState = grgLifeCycleState;
    }

    public AbstractBin getGrgOwningBin() {
        return this.grgOwningBin;
    }

    protected void setGrgOwningBin(AbstractBin grgOwningBin) {
        this.grgOwningBin = grgOwningBin;
    }

}
