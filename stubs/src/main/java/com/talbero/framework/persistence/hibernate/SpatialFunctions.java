// Stand-in for the spatial functions of the Talbero host's database: JTS predicates on WKB columns,
// registered in H2 by the host and in HQL by H2SpatialDialect.
package com.talbero.framework.persistence.hibernate;

import com.talbero.framework.persistence.util.GeometryUserType;
import com.vividsolutions.jts.geom.Geometry;

public class SpatialFunctions {

    public static int intersects(byte[] inA, byte[] inB) {
        Geometry a = GeometryUserType.read(inA);
        Geometry b = GeometryUserType.read(inB);
        return a != null && b != null && a.intersects(b) ? 1 : 0;
    }

    public static int equalsTopo(byte[] inA, byte[] inB) {
        Geometry a = GeometryUserType.read(inA);
        Geometry b = GeometryUserType.read(inB);
        return a != null && b != null && a.equalsTopo(b) ? 1 : 0;
    }
}
