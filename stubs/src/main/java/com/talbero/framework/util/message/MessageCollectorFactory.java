// Stand-in for the Talbero framework's MessageCollectorFactory.
package com.talbero.framework.util.message;

public class MessageCollectorFactory {

    public static MessageCollector createMessageCollector() {
        return new MessageCollector();
    }
}
