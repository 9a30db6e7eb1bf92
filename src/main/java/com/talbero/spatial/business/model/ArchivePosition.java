package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernatingComponent;
import com.vividsolutions.jts.geom.Point;

/**
 * porLog4j:off
 */
public class ArchivePosition extends HibernatingComponent {

    /**
     * Identifying string of the position.
     *
     * @return string id.
     */
    public String getArPosSlot(){
        return _arPosSlot;
    }

    /**
     * Configures the identifying string of the position.
     *
     * @param inArPosSlot identifying string
     */
    public void setArPosSlot(String inArPosSlot) {
        this._arPosSlot = inArPosSlot;
    }

    /**
     * Orientation of the position
     *
     * @return orientation.
     */
    public String getArPosOrientation() {
        return _arPosOrientation;
    }

    /**
     * Configures the orientation of a position.
     *
     * @param inArPosOrientation orientation
     */
    public void setArPosOrientation(String inArPosOrientation) {
        this._arPosOrientation = inArPosOrientation;
    }

    /**
     * Name of the bin.
     *
     * @return bin name
     */
    public String getArPosName() {
        return _arPosName;
    }

    /**
     * Configures the name of the bin.
     *
     * @param inArPosName bin name
     */
    public void setArPosName(String inArPosName) {
        this._arPosName = inArPosName;
    }

    /**
     * System assigned position name used for archives.
     *
     * @return position name assigned to the position of the archive.
     */
    public String getArPosOperationalPosId() {
        return _arPosOperationalPosId;
    }

    /**
     * System assigned position name used for archives.
     *
     * @param inPosOperationalPosId position name assigned to the position of
     * the archive.
     */
    protected void setArPosOperationalPosId(String inPosOperationalPosId) {
        // Protected, so only subclasses or this package assign the operational position id.
        this._arPosOperationalPosId = inPosOperationalPosId;
    }

    /**
     * The bin is held by its key as a Long, not as an AbstractBin reference.
     */
    public void setArPosBin(Long inArPosBin) {
        this._arPosBin = inArPosBin;
    }

    /**
     * Returns the tier of the archive.
     * @return archive tier.
     */
    public Long getArPosTier() {
        return _arPosTier;
    }

    /**
     * Sets the tier of the archive.
     * @param inArPosTier tier value.
     */
    protected void setArPosTier(Long inArPosTier) {
        // Protected, so only subclasses or this package assign the tier.
        _arPosTier = inArPosTier;
    }

    public Long getArPosBin() {
        return _arPosBin;
    }

    public Point getArPosAnchor() {
        return _arPosAnchor;
    }

    public void setArPosAnchor(Point inAnchor) {
        _arPosAnchor = inAnchor;
    }

    /**
     * This degree value and the string orientation are stored separately; neither setter updates
     * the other.
     */
    public Double getArPosOrientationDegrees() {
        return _arPosOrientationDegrees;
    }

    /**
     * Setter for the orientation degree for the position in the archive.
     *
     * @param inOrientationDegrees orientation of the position.
     */
    public void setArPosOrientationDegrees(Double inOrientationDegrees) {
        this._arPosOrientationDegrees = inOrientationDegrees;
    }

    public String getArPosSlotOnCarriage() {
        return _arPosSlotOnCarriage;
    }

    public void setArPosSlotOnCarriage(String inArPosSlotOnCarriage) {
        this._arPosSlotOnCarriage = inArPosSlotOnCarriage;
    }

    /**
     * Returns the name of the position.
     *
     * @return string value for the position name.
     */
    public String toString() {
        // Returns null when no name has been set.
        return getArPosName();
    }

    private String _arPosSlot;
    private String _arPosOrientation;
    private String _arPosName;
    private String _arPosOperationalPosId;
    private Long   _arPosTier;
    private Long   _arPosBin;
    /**
     * A JTS geometry point, unlike the other fields, which are plain values.
     */
    private Point  _arPosAnchor;
    private Double _arPosOrientationDegrees;
    private String _arPosSlotOnCarriage; //Name of the slot on this carriage

}
