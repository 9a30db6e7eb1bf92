// Stand-in for the Talbero framework's PortalApplicationContext: the host's Spring context.
package com.talbero.framework.portal.context;

import com.talbero.framework.host.TalberoHost;

public class PortalApplicationContext {

    public static Object getBean(String inBeanId) {
        return TalberoHost.boot().getBean(inBeanId);
    }
}
