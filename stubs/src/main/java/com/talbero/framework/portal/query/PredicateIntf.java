// Stand-in for the Talbero framework's PredicateIntf: a condition of a domain query, rendered as HQL.
package com.talbero.framework.portal.query;

public interface PredicateIntf {

    String toHql(DomainQuery inQuery);
}
