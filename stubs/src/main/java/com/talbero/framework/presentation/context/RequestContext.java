// Stand-in for the Talbero framework's RequestContext: the user a screen request runs for.
package com.talbero.framework.presentation.context;

import com.talbero.framework.portal.UserContext;

public class RequestContext {

    private final UserContext _userContext;

    public RequestContext(UserContext inUserContext) {
        _userContext = inUserContext;
    }

    public UserContext getUserContext() {
        return _userContext;
    }
}
