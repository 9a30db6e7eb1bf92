// Stand-in for the Talbero framework's AbstractSessionFactoryPostInitializer: the host calls each such bean
// once the session factory is built.
package com.talbero.framework.persistence.hibernate;

import org.springframework.beans.factory.ListableBeanFactory;

public abstract class AbstractSessionFactoryPostInitializer {

    public abstract void postInitialize(ListableBeanFactory inBeanFactory);
}
