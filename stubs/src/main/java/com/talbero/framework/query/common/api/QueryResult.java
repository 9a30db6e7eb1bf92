// Stand-in for the Talbero framework's QueryResult: the rows of a values query, by row and field.
package com.talbero.framework.query.common.api;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class QueryResult {

    private final MetafieldId _primaryKeyField;
    private final List<MetafieldId> _fields = new ArrayList<MetafieldId>();
    private final List<Object[]> _rows;

    public QueryResult(DomainQuery inQuery, List<Object[]> inRows) {
        _primaryKeyField = MetafieldIdFactory.valueOf(
                PersistenceUtils.getPersister(inQuery.getEntityName()).getIdentifierPropertyName());
        _fields.add(_primaryKeyField);
        _fields.addAll(inQuery.getFields());
        _rows = inRows;
    }

    public int getTotalResultCount() {
        return _rows.size();
    }

    public MetafieldId getPrimaryKeyField() {
        return _primaryKeyField;
    }

    public Object getValue(int inRow, MetafieldId inField) {
        return _rows.get(inRow)[_fields.indexOf(inField)];
    }

    /** Each row: the key, then the value of each field. */
    public List<Object[]> getRows() {
        return _rows;
    }

    public ValueHolder getValueHolder(int inRow) {
        return new ValueHolder(_fields, _rows.get(inRow));
    }
}
