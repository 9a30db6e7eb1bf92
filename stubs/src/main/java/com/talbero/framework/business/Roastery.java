// Stand-in for the Talbero framework's Roastery: the beans of the host's Spring context and the persistence API.
package com.talbero.framework.business;

import com.talbero.framework.host.TalberoHost;
import com.talbero.framework.metafields.MetafieldDictionary;
import com.talbero.framework.persistence.HibernateApi;

public class Roastery {

    public static Object getBean(String inBeanId) {
        return TalberoHost.boot().getBean(inBeanId);
    }

    public static HibernateApi getHibernateApi() {
        return HibernateApi.getInstance();
    }

    public static MetafieldDictionary getMetafieldDictionary() {
        return new MetafieldDictionary();
    }
}
