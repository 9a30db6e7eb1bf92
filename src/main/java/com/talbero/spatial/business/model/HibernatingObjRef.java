/*
 * Pairs an entity class with a primary key; IBinCopyable owners add these references to a list in
 * copy order.
 */
package com.talbero.spatial.business.model;

import java.io.Serializable;

/**
 * A reference to a persistent object: its class and primary key.
 */
public class HibernatingObjRef implements Serializable {

    /**
     * Leaves both fields null until they are set.
     */
    public HibernatingObjRef() {
    }

    public HibernatingObjRef(Class inEntityClass, Serializable inObjGkey) {
        _entityClass = inEntityClass;
        _objGkey = inObjGkey;
    }

    public Class getEntityClass() {
        return _entityClass;
    }

    public void setEntityClass(Class inEntityClass) {
        _entityClass = inEntityClass;
    }

    public Serializable getObjGkey() {
        return _objGkey;
    }

    public void setObjGkey(Serializable inObjGkey) {
        _objGkey = inObjGkey;
    }

    /**
     * Prints the simple class name and the key, e.g. BinName:42; a null class prints as null.
     */
    public String toString() {
        return (_entityClass == null ? null : _entityClass.getSimpleName()) + ":" + _objGkey;
    }

    private Class _entityClass;
    private Serializable _objGkey;
}
