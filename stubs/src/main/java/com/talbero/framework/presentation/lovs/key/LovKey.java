// Stand-in for the Talbero framework's LovKey: the name of a list of values.
package com.talbero.framework.presentation.lovs.key;

public class LovKey {

    private final String _name;

    LovKey(String inName) {
        _name = inName;
    }

    public boolean equals(Object inObject) {
        return inObject instanceof LovKey && _name.equals(((LovKey) inObject)._name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return _name;
    }
}
