// Stand-in for the Talbero framework's MetafieldDictionary: facts about fields, read from the mappings.
package com.talbero.framework.metafields;

import com.talbero.framework.persistence.hibernate.PersistenceUtils;

import java.util.Iterator;

import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

public class MetafieldDictionary {

    /** The length of the field's column in the database. */
    public int findFieldDbSize(MetafieldId inField) {
        Iterator classes = PersistenceUtils.getMappingConfiguration().getClassMappings();
        while (classes.hasNext()) {
            Iterator properties = ((PersistentClass) classes.next()).getPropertyIterator();
            while (properties.hasNext()) {
                Property property = (Property) properties.next();
                if (property.getName().equals(inField.getFieldId())) {
                    return ((Column) property.getColumnIterator().next()).getLength();
                }
            }
        }
        throw new IllegalArgumentException("no mapped field " + inField);
    }
}
