/*
 * Holds the persisted state of a bin as private fields with public getters and protected setters,
 * so that only subclasses such as AbstractBin change the values, through their update methods.
 * Identity rests on the key abnGkey: getPrimaryKey returns it, and equals and hashCode compare it
 * once it is set, falling back to object identity until then. The parent and bin type are held as
 * entity references, and the geodetic anchor values are boxed Doubles that stay null until they
 * are set.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.persistence.HibernatingEntity;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * Persistent fields of AbstractBin.
 */
public abstract class AbstractBinHbr extends HibernatingEntity implements Serializable {

    @Override
    public Serializable getPrimaryKey() {
        // Null until setAbnGkey has been called.
        return getAbnGkey();
    }

    @Override
    public boolean equals(Object inOther) {
        // Two distinct objects are equal only when both have keys and the keys match, so an
        // unkeyed bin equals nothing but itself.
        if (this == inOther) {
            return true;
        }
        Object id = getAbnGkey();
        return id != null && inOther instanceof AbstractBinHbr && id.equals(((AbstractBinHbr) inOther).getAbnGkey());
    }

    @Override
    public int hashCode() {
        Object id = getAbnGkey();
        // Matches equals. The hash changes when the key is assigned: a bin held in a hash-based
        // set from before that moment is looked up under its new hash.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    public Long getAbnGkey() {
        return _abnGkey;
    }

    protected void setAbnGkey(Long inValue) {
        _abnGkey = inValue;
    }

    /**
     * AbstractBin.updateCachedBinName overwrites both this and the alternate name with the values
     * from computeInternalBinName.
     */
    public String getAbnName() {
        return _abnName;
    }

    protected void setAbnName(String inValue) {
        _abnName = inValue;
    }

    public String getAbnNameAlt() {
        return _abnNameAlt;
    }

    protected void setAbnNameAlt(String inValue) {
        _abnNameAlt = inValue;
    }

    /**
     * AbstractBin overrides this getter and falls back to the class mapping's discriminator value
     * when the field is null.
     */
    public String getAbnSubType() {
        return _abnSubType;
    }

    protected void setAbnSubType(String inValue) {
        _abnSubType = inValue;
    }

    /**
     * Boxed and may be null; AbstractBin.getBinLevel reads null as 0, and the top of a tree is
     * level 1.
     */
    public Long getAbnBinLevel() {
        return _abnBinLevel;
    }

    protected void setAbnBinLevel(Long inValue) {
        _abnBinLevel = inValue;
    }

    public Long getAbnZIndexMin() {
        return _abnZIndexMin;
    }

    protected void setAbnZIndexMin(Long inValue) {
        _abnZIndexMin = inValue;
    }

    public Long getAbnZIndexMax() {
        return _abnZIndexMax;
    }

    protected void setAbnZIndexMax(Long inValue) {
        _abnZIndexMax = inValue;
    }

    public Geometry getAbnPolygon() {
        return _abnPolygon;
    }

    /**
     * Stores the geometry as given, with no validity check; AbstractBin.updateBinPolygon repairs
     * an invalid polygon with buffer(0) before calling this.
     */
    protected void setAbnPolygon(Geometry inValue) {
        _abnPolygon = inValue;
    }

    public Geometry getAbnCenterline() {
        return _abnCenterline;
    }

    protected void setAbnCenterline(Geometry inValue) {
        _abnCenterline = inValue;
    }

    public LifeCycleStateEnum getAbnLifeCycleState() {
        return _abnLifeCycleState;
    }

    /**
     * AbstractBin's constructor sets ACTIVE, so a new bin starts out active.
     */
    protected void setAbnLifeCycleState(LifeCycleStateEnum inValue) {
        _abnLifeCycleState = inValue;
    }

    /**
     * Null for a top-level bin; AbstractBin walks this link to find ancestors and to write their
     * BinAncestor rows.
     */
    public AbstractBin getAbnParentBin() {
        return _abnParentBin;
    }

    protected void setAbnParentBin(AbstractBin inValue) {
        _abnParentBin = inValue;
    }

    public BinType getAbnBinType() {
        return _abnBinType;
    }

    protected void setAbnBinType(BinType inValue) {
        _abnBinType = inValue;
    }

    public Date getAbnCreated() {
        return _abnCreated;
    }

    protected void setAbnCreated(Date inValue) {
        _abnCreated = inValue;
    }

    public String getAbnCreator() {
        return _abnCreator;
    }

    protected void setAbnCreator(String inValue) {
        _abnCreator = inValue;
    }

    public Date getAbnChanged() {
        return _abnChanged;
    }

    protected void setAbnChanged(Date inValue) {
        _abnChanged = inValue;
    }

    public String getAbnChanger() {
        return _abnChanger;
    }

    protected void setAbnChanger(String inValue) {
        _abnChanger = inValue;
    }

    /**
     * AbstractBin's XY conversions unbox the anchor latitude, longitude and orientation, so all
     * three must be set before a conversion is called, or unboxing throws NullPointerException.
     */
    public Double getAbnGeodeticAnchorLatitude() {
        return _abnGeodeticAnchorLatitude;
    }

    protected void setAbnGeodeticAnchorLatitude(Double inValue) {
        _abnGeodeticAnchorLatitude = inValue;
    }

    public Double getAbnGeodeticAnchorLongitude() {
        return _abnGeodeticAnchorLongitude;
    }

    protected void setAbnGeodeticAnchorLongitude(Double inValue) {
        _abnGeodeticAnchorLongitude = inValue;
    }

    /**
     * In degrees; AbstractBin subtracts it from a bearing when converting to XY and adds it back
     * when converting from XY.
     */
    public Double getAbnGeodeticAnchorOrientation() {
        return _abnGeodeticAnchorOrientation;
    }

    protected void setAbnGeodeticAnchorOrientation(Double inValue) {
        _abnGeodeticAnchorOrientation = inValue;
    }

    /** The bin's own ancestor rows; they are deleted with the bin. */
    public Set<BinAncestor> getAbnBinAncestors() {
        return _abnBinAncestors;
    }

    protected void setAbnBinAncestors(Set<BinAncestor> inValue) {
        _abnBinAncestors = inValue;
    }

    //------------------------------------------------------------------------
    // Database table column mapping for persistent objects.

    private Long _abnGkey;
    private String _abnName;
    private String _abnNameAlt;
    private String _abnSubType;
    private Long _abnBinLevel;
    private Long _abnZIndexMin;
    private Long _abnZIndexMax;
    private Geometry _abnPolygon;
    private Geometry _abnCenterline;
    private LifeCycleStateEnum _abnLifeCycleState;
    /**
     * Holds the parent entity itself rather than its key.
     */
    private AbstractBin _abnParentBin;
    private BinType _abnBinType;
    private Date _abnCreated;
    private String _abnCreator;
    private Date _abnChanged;
    private String _abnChanger;
    private Double _abnGeodeticAnchorLatitude;
    private Double _abnGeodeticAnchorLongitude;
    private Double _abnGeodeticAnchorOrientation;
    private Set<BinAncestor> _abnBinAncestors;
}
