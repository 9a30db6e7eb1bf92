// Stand-in for the Talbero framework's HiberCache: mapping metadata by class and by field id
// (field ids are unique across the mapped entities, e.g. abnName, bgpOwningBin.abnName).
package com.talbero.framework.persistence;

import com.talbero.framework.persistence.hibernate.PersistenceUtils;

import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.type.Type;

public class HiberCache {

    public static ClassMetadata getClassMetadata(Class inClass) {
        return PersistenceUtils.getPersister(inClass);
    }

    public static Type getFieldType(String inFieldId) {
        String first = inFieldId.split("\\.")[0];
        for (Object meta : PersistenceUtils.getSessionFactory().getAllClassMetadata().values()) {
            AbstractEntityPersister persister = (AbstractEntityPersister) meta;
            if (persister.getEntityMetamodel().getPropertyIndexOrNull(first) != null
                || first.equals(persister.getIdentifierPropertyName())) {
                return PersistenceUtils.getPathType(persister, inFieldId);
            }
        }
        throw new IllegalArgumentException("no mapped field " + inFieldId);
    }

    public static Class getFieldClass(String inFieldId) {
        return getFieldType(inFieldId).getReturnedClass();
    }
}
