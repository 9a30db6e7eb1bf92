// Stand-in for the Talbero framework's BizViolation: a business rule violation, chained to earlier ones.
package com.talbero.framework.util;

public class BizViolation extends RuntimeException {

    private final BizViolation _next;

    protected BizViolation(String inMessage, Throwable inCause, BizViolation inNext) {
        super(inMessage, inCause);
        _next = inNext;
    }

    public static BizViolation create(String inKey, BizViolation inChain, Object... inParms) {
        return new BizViolation(inKey + java.util.Arrays.toString(inParms), null, inChain);
    }

    public BizViolation getNextViolation() {
        return _next;
    }
}
