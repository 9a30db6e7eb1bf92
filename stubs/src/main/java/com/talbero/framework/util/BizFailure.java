// Stand-in for the Talbero framework's BizFailure: an unexpected failure, reported like a violation.
package com.talbero.framework.util;

public class BizFailure extends BizViolation {

    private BizFailure(String inMessage, Throwable inCause) {
        super(inMessage, inCause, null);
    }

    public static BizFailure create(String inMessage) {
        return new BizFailure(inMessage, null);
    }

    public static BizFailure create(String inKey, Throwable inCause, Object... inParms) {
        return new BizFailure(inKey + java.util.Arrays.toString(inParms), inCause);
    }

    public static BizFailure wrap(Throwable inCause) {
        return inCause instanceof BizFailure ? (BizFailure) inCause : new BizFailure(String.valueOf(inCause), inCause);
    }
}
