// Stand-in for the Talbero framework's UserContext: who a call runs for.
package com.talbero.framework.portal;

public class UserContext {

    private final String _userId;

    public UserContext(String inUserId) {
        _userId = inUserId;
    }

    public String getUserId() {
        return _userId;
    }
}
