/*
 * Pairs a bin's key and name, handed to the parent class, with a JTS geometry for its location.
 */
package com.talbero.spatial.business.model;

import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;

public class BinPolygon extends BinIdentity {

    public BinPolygon(Serializable inAbnGkey, String inAbnName, Geometry inPlygon) {
        super(inAbnGkey, inAbnName);
        // The geometry is stored by reference, not copied, so the caller's later changes to it
        // show through the getter.
        _polygon = inPlygon;
    }
    
    public Geometry getAbnPolygon() {
        return _polygon;    
    }
    
    // Polygon describing the location of the Bin
    private Geometry _polygon;

}
