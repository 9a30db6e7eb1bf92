// Stand-in for the Talbero framework's MessageCollectorUtils.
package com.talbero.framework.util.message;

public class MessageCollectorUtils {

    public static void appendMessages(MessageCollector inTarget, MessageCollector inSource) {
        if (inTarget != null && inSource != null && inTarget != inSource) {
            inTarget.getMessages().addAll(inSource.getMessages());
        }
    }
}
