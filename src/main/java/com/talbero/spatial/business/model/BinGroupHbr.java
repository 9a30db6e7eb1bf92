package com.talbero.spatial.business.model;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

/**
 * Persistent base class for Bin Group.
 *
 */
public abstract class BinGroupHbr  extends HibernatingEntity  implements Serializable {

    /**
     * Get the value of primary key, the return object will be either number or String.
     * Mainly used by sub-classes to implement their own equals() and hashCode().
     *
     * @return Serializable
     */
    @Override
    public Serializable getPrimaryKey() {
        // The key is the gkey, which stays null until the group is saved.
        return  getBgpGkey();
    }

    /**
     * ----------------------------------------------------------------
     * Equal basing on primary key if it exists.
     */
    @Override
    public boolean equals(Object other) {
        // An unsaved instance, with no gkey, equals only itself.
        if (this == other)
            return true;

        Object id = getBgpGkey();
        if (id == null)
            return false;

        // instanceof rather than a class check, so subclass instances with the same gkey compare
        // equal.
        if (!(other instanceof BinGroupHbr))
            return false;

        BinGroupHbr that = (BinGroupHbr) other;
        return id.equals(that.getBgpGkey());
    }

    @Override
    public int hashCode() {
        Object id = getBgpGkey();
        // The hash changes when the gkey is assigned. An instance added to a hash set before
        // saving will not be found there afterwards.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long  bgpGkey;                  // PK
    private String         bgpName;
    private LifeCycleStateEnum  bgpLifeCycleState;
    private AbstractBin  bgpOwningBin;

    public Long getBgpGkey() {
        return bgpGkey;
    }

    /**
     * The gkey, name and owning bin setters are protected, so only subclasses and persistence set
     * them. The lifecycle state setter is public.
     */
    protected void setBgpGkey(Long bgpGkey) {
        this.bgpGkey = bgpGkey;
    }

    public String getBgpName() {
        return bgpName;
    }

    protected void setBgpName(String bgpName) {
        this.bgpName = bgpName;
    }

    public LifeCycleStateEnum getBgpLifeCycleState() {
        return bgpLifeCycleState;
    }

    public void setBgpLifeCycleState(LifeCycleStateEnum bgpLifeCycleState) {
        this.bgpLifeCycleState = bgpLifeCycleState;
    }

    public AbstractBin getBgpOwningBin() {
        return bgpOwningBin;
    }

    protected void setBgpOwningBin(AbstractBin bgpOwningBin) {
        this.bgpOwningBin = bgpOwningBin;
    }

}
