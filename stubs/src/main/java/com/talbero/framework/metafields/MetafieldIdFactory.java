// Stand-in for the Talbero framework's MetafieldIdFactory: compound ids join their paths with a dot.
package com.talbero.framework.metafields;

public class MetafieldIdFactory {

    public static MetafieldId valueOf(String inFieldId) {
        return new MetafieldId(inFieldId);
    }

    public static MetafieldId getCompoundMetafieldId(MetafieldId inLeft, MetafieldId inRight) {
        return new MetafieldId(inLeft.getFieldId() + "." + inRight.getFieldId());
    }
}
