package com.talbero.spatial.business.model;

import java.io.Serializable;

/**
 * A utility to pass the gkey and the name as read from the database.
 *
 */
public class BinIdentity {

    private Serializable _abnGkey;
    private String _abnName;

    /**
     * Values are kept as given, with no null check.
     */
    public BinIdentity(Serializable inAbnGkey, String inAbnName) {
        _abnGkey = inAbnGkey;
        _abnName = inAbnName;
    }

    public Serializable getAbnGkey() {
        return _abnGkey;
    }

    public String getAbnName() {
        return _abnName;
    }
}
