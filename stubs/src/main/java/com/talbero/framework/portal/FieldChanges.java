// Stand-in for the Talbero framework's FieldChanges: new values by field id, in the order they were set.
package com.talbero.framework.portal;

import com.talbero.framework.metafields.MetafieldId;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldChanges {

    private final Map<MetafieldId, FieldChange> _changes = new LinkedHashMap<MetafieldId, FieldChange>();

    public void setFieldChange(MetafieldId inFieldId, Object inNewValue) {
        _changes.put(inFieldId, new FieldChange(inFieldId, inNewValue));
    }

    public boolean hasFieldChange(MetafieldId inFieldId) {
        return _changes.containsKey(inFieldId);
    }

    public FieldChange getFieldChange(MetafieldId inFieldId) {
        return _changes.get(inFieldId);
    }

    public Collection<FieldChange> getFieldChanges() {
        return _changes.values();
    }

    public String toString() {
        return _changes.values().toString();
    }

    public static class FieldChange {

        private final MetafieldId _fieldId;
        private final Object _newValue;

        FieldChange(MetafieldId inFieldId, Object inNewValue) {
            _fieldId = inFieldId;
            _newValue = inNewValue;
        }

        public MetafieldId getFieldId() {
            return _fieldId;
        }

        public Object getNewValue() {
            return _newValue;
        }

        public String toString() {
            return _fieldId + "=" + _newValue;
        }
    }
}
