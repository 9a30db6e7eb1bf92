// Stand-in for the Talbero framework's ZK request context: what a screen request carries.
package com.talbero.framework.zk.server.context;

import com.talbero.framework.presentation.internationalization.MessageTranslator;

public class ZkRequestContext {

    private final MessageTranslator _messageTranslator = new MessageTranslator();

    public MessageTranslator getMessageTranslator() {
        return _messageTranslator;
    }
}
