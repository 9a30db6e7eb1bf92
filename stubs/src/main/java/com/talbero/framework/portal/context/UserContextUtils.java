// Stand-in for the Talbero framework's UserContextUtils.
package com.talbero.framework.portal.context;

import com.talbero.framework.portal.UserContext;

public class UserContextUtils {

    public static UserContext getSystemUserContext() {
        return new UserContext("system");
    }
}
