// Stand-in for the Talbero framework's ValueHolder: one row of a values query; its first field is the key.
package com.talbero.framework.util;

import com.talbero.framework.metafields.MetafieldId;

import java.io.Serializable;
import java.util.List;

public class ValueHolder {

    private final List<MetafieldId> _fields;
    private final Object[] _values;

    public ValueHolder(List<MetafieldId> inFields, Object[] inValues) {
        _fields = inFields;
        _values = inValues;
    }

    public Serializable getEntityPrimaryKey() {
        return (Serializable) _values[0];
    }

    public Object getFieldValue(MetafieldId inField) {
        int index = _fields.indexOf(inField);
        return index < 0 ? null : _values[index];
    }
}
