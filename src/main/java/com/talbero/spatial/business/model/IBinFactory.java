package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.util.BizFailure;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/**
 * Generic bin model interface. Defines a standard method for creating basic bin objects.
 */
public interface IBinFactory {
    /**
     * Builds an entity carrying only its primary key. inClass needs a public no-args constructor.
     */
    default <T extends HibernatingEntity> T createShallow(Class<T> inClass, Serializable inBnGkey) {
        try {
            Constructor<T> ct = null;
            // Instantiate through the no-args constructor and set only the primary key.
            ct = inClass.getConstructor();

            T t = ct.newInstance();
            t.setPrimaryKey(inBnGkey);
            return t;
        } catch (Exception inE) {
            // Any reflection or key-setting failure is rethrown through BizFailure.wrap.
            throw BizFailure.wrap(inE);
        }

    }


}
