// Stand-in for the Talbero framework's MessageCollector: the violations and failures a call reports.
package com.talbero.framework.util.message;

import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;

import java.util.ArrayList;
import java.util.List;

public class MessageCollector {

    private final List<BizViolation> _messages = new ArrayList<BizViolation>();

    public void appendMessage(BizViolation inViolation) {
        for (BizViolation v = inViolation; v != null; v = v.getNextViolation()) {
            _messages.add(v);
        }
    }

    public void registerExceptions(Exception inException) {
        _messages.add(inException instanceof BizViolation ? (BizViolation) inException : BizFailure.wrap(inException));
    }

    public boolean containsMessage() {
        return !_messages.isEmpty();
    }

    public boolean hasError() {
        return containsMessage();
    }

    public List<BizViolation> getMessages() {
        return _messages;
    }

    public String toString() {
        return _messages.toString();
    }
}
