// Stand-in for the Talbero framework's TransactionParms: the user and message collector of the current call.
package com.talbero.framework.util;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

public class TransactionParms {

    private static final ThreadLocal<TransactionParms> BOUND = new ThreadLocal<TransactionParms>();

    private final UserContext _userContext;
    private final MessageCollector _messageCollector;

    public TransactionParms(UserContext inUserContext, MessageCollector inMessageCollector) {
        _userContext = inUserContext;
        _messageCollector = inMessageCollector;
    }

    public static TransactionParms getBoundParms() {
        return BOUND.get();
    }

    /** Binds the parms to the thread, returning the ones they replace. */
    public static TransactionParms bind(TransactionParms inParms) {
        TransactionParms previous = BOUND.get();
        BOUND.set(inParms);
        return previous;
    }

    public UserContext getUserContext() {
        return _userContext;
    }

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }
}
