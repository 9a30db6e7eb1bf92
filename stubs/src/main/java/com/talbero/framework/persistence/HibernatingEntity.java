// Stand-in for the Talbero framework's HibernatingEntity: the base of mapped entities. Fields are read and
// written through the mapping; an association field's value is the key of the associated entity.
package com.talbero.framework.persistence;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.util.BizViolation;

import java.io.Serializable;

import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

public abstract class HibernatingEntity implements Serializable {

    public abstract Serializable getPrimaryKey();

    private ClassMetadata getClassMetadata() {
        return PersistenceUtils.getPersister(getClass());
    }

    public String getEntityName() {
        return getClass().getSimpleName();
    }

    public MetafieldId getPrimaryKeyMetaFieldId() {
        return MetafieldIdFactory.valueOf(getClassMetadata().getIdentifierPropertyName());
    }

    public void setPrimaryKey(Serializable inKey) {
        getClassMetadata().setIdentifier(this, inKey, null);
    }

    public String getHumanReadableKey() {
        return getEntityName() + " " + getPrimaryKey();
    }

    /** The value at the end of the field's path, the associated entity itself for an association. */
    public Object getField(MetafieldId inFieldId) {
        Object value = this;
        for (String node : inFieldId.getFieldId().split("\\.")) {
            if (value == null) {
                return null;
            }
            HibernatingEntity entity = (HibernatingEntity) value;
            value = node.equals(entity.getClassMetadata().getIdentifierPropertyName())
                    ? entity.getPrimaryKey() : entity.getClassMetadata().getPropertyValue(entity, node);
        }
        return value;
    }

    /** The value at the end of the field's path, the key of the associated entity for an association. */
    public Object getFieldValue(MetafieldId inFieldId) {
        Object value = getField(inFieldId);
        return value instanceof HibernatingEntity ? ((HibernatingEntity) value).getPrimaryKey() : value;
    }

    /** Sets a field of this entity; an association may be given the key of the entity to point at. */
    public void setFieldValue(MetafieldId inFieldId, Object inValue) {
        ClassMetadata meta = getClassMetadata();
        String field = inFieldId.getFieldId();
        Type type = meta.getPropertyType(field);
        Object value = inValue;
        if (type.isEntityType() && value != null && !(value instanceof HibernatingEntity)) {
            value = PersistenceUtils.getCurrentSession().load(((EntityType) type).getAssociatedEntityName(), (Serializable) value);
        }
        meta.setPropertyValue(this, field, value);
    }

    public void setSelfAndFieldChange(MetafieldId inFieldId, Object inValue, FieldChanges inOutChanges) {
        setFieldValue(inFieldId, inValue);
        inOutChanges.setFieldChange(inFieldId, inValue);
    }

    /** Sets each changed field, then validates the changes (a violation becomes an error of the call). */
    public void applyFieldChanges(FieldChanges inChanges) {
        for (FieldChanges.FieldChange change : inChanges.getFieldChanges()) {
            setFieldValue(change.getFieldId(), change.getNewValue());
        }
        HibernateApi.getInstance().report(validateChanges(inChanges));
    }

    /** Called before the entity is first saved; may add more changes. */
    public void preProcessInsert(FieldChanges inOutMoreChanges) {
    }

    /** Checks the entity after changes; returns the violations found, or null. */
    public BizViolation validateChanges(FieldChanges inChanges) {
        return null;
    }
}
