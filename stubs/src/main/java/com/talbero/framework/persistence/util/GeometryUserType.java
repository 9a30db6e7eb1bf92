// Stand-in for the Talbero framework's geometry column type: a JTS geometry stored as WKB.
package com.talbero.framework.persistence.util;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKBWriter;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

public class GeometryUserType implements UserType {

    /** The JTS classes a query parameter may be bound as. */
    public static final String[] GEOMETRY_CLASSES = {"Geometry", "Point", "LineString", "LinearRing", "Polygon",
            "MultiPoint", "MultiLineString", "MultiPolygon", "GeometryCollection"};

    public static Geometry read(byte[] inWkb) {
        try {
            return inWkb == null ? null : new WKBReader().read(inWkb);
        } catch (ParseException e) {
            throw new HibernateException(e);
        }
    }

    public int[] sqlTypes() {
        return new int[]{Types.LONGVARBINARY};
    }

    public Class returnedClass() {
        return Geometry.class;
    }

    public Object nullSafeGet(ResultSet inRs, String[] inNames, SessionImplementor inSession, Object inOwner) throws SQLException {
        return read(inRs.getBytes(inNames[0]));
    }

    public void nullSafeSet(PreparedStatement inSt, Object inValue, int inIndex, SessionImplementor inSession) throws SQLException {
        if (inValue == null) {
            inSt.setNull(inIndex, Types.LONGVARBINARY);
        } else {
            inSt.setBytes(inIndex, new WKBWriter().write((Geometry) inValue));
        }
    }

    public boolean equals(Object inX, Object inY) {
        return inX == inY || inX != null && inY != null && ((Geometry) inX).equalsExact((Geometry) inY);
    }

    public int hashCode(Object inX) {
        return inX.hashCode();
    }

    public Object deepCopy(Object inValue) {
        return inValue == null ? null : ((Geometry) inValue).clone();
    }

    public boolean isMutable() {
        return true;
    }

    public Serializable disassemble(Object inValue) {
        return (Serializable) deepCopy(inValue);
    }

    public Object assemble(Serializable inCached, Object inOwner) {
        return deepCopy(inCached);
    }

    public Object replace(Object inOriginal, Object inTarget, Object inOwner) {
        return deepCopy(inOriginal);
    }
}
