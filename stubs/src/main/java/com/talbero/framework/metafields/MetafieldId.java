// Stand-in for the Talbero framework's MetafieldId: a field id is a dotted property path (abnParentBin.abnName).
package com.talbero.framework.metafields;

import java.io.Serializable;

public class MetafieldId implements Serializable {

    private final String _fieldId;

    MetafieldId(String inFieldId) {
        _fieldId = inFieldId;
    }

    public String getFieldId() {
        return _fieldId;
    }

    public MetafieldId getMfidRightMostNode() {
        return new MetafieldId(_fieldId.substring(_fieldId.lastIndexOf('.') + 1));
    }

    public MetafieldId getMfidExcludeRightMostNode() {
        int dot = _fieldId.lastIndexOf('.');
        return dot < 0 ? null : new MetafieldId(_fieldId.substring(0, dot));
    }

    public boolean equals(Object inObject) {
        return inObject instanceof MetafieldId && _fieldId.equals(((MetafieldId) inObject)._fieldId);
    }

    public int hashCode() {
        return _fieldId.hashCode();
    }

    public String toString() {
        return _fieldId;
    }
}
