// Stand-in for the Talbero framework's EnumUserType: a Hibernate type storing an enum by its getKey() string.
package com.talbero.framework.persistence.util;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

public class EnumUserType implements UserType {

    private final Class _enumClass;

    public EnumUserType(Class inEnumClass) {
        _enumClass = inEnumClass;
    }

    private static String keyOf(Object inValue) {
        try {
            return (String) inValue.getClass().getMethod("getKey").invoke(inValue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public int[] sqlTypes() {
        return new int[]{Types.VARCHAR};
    }

    public Class returnedClass() {
        return _enumClass;
    }

    public Object nullSafeGet(ResultSet inRs, String[] inNames, SessionImplementor inSession, Object inOwner) throws SQLException {
        String key = inRs.getString(inNames[0]);
        for (Object constant : _enumClass.getEnumConstants()) {
            if (keyOf(constant).equals(key)) {
                return constant;
            }
        }
        return null;
    }

    public void nullSafeSet(PreparedStatement inSt, Object inValue, int inIndex, SessionImplementor inSession) throws SQLException {
        if (inValue == null) {
            inSt.setNull(inIndex, Types.VARCHAR);
        } else {
            inSt.setString(inIndex, keyOf(inValue));
        }
    }

    public boolean equals(Object inX, Object inY) {
        return inX == inY;
    }

    public int hashCode(Object inX) {
        return inX.hashCode();
    }

    public Object deepCopy(Object inValue) {
        return inValue;
    }

    public boolean isMutable() {
        return false;
    }

    public Serializable disassemble(Object inValue) {
        return (Serializable) inValue;
    }

    public Object assemble(Serializable inCached, Object inOwner) {
        return inCached;
    }

    public Object replace(Object inOriginal, Object inTarget, Object inOwner) {
        return inOriginal;
    }
}
