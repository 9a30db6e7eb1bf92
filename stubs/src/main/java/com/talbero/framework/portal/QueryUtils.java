// Stand-in for the Talbero framework's QueryUtils.
package com.talbero.framework.portal;

import com.talbero.framework.portal.query.DomainQuery;

public class QueryUtils {

    public static DomainQuery createDomainQuery(String inEntityName) {
        return new DomainQuery(inEntityName);
    }
}
