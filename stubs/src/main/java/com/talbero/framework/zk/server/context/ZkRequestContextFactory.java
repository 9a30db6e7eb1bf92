// Stand-in for the Talbero framework's ZkRequestContextFactory: the request context of the current thread.
package com.talbero.framework.zk.server.context;

public class ZkRequestContextFactory {

    private static final ThreadLocal<ZkRequestContext> CURRENT = ThreadLocal.withInitial(ZkRequestContext::new);

    public static ZkRequestContext currentZkRequestContext() {
        return CURRENT.get();
    }
}
