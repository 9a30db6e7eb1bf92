// Stand-in for the Talbero framework's Junction: predicates joined by one operator.
package com.talbero.framework.portal.query;

import java.util.ArrayList;
import java.util.List;

public abstract class Junction implements PredicateIntf {

    private final List<PredicateIntf> _predicates = new ArrayList<PredicateIntf>();
    private final String _operator;
    private final String _empty;

    protected Junction(String inOperator, String inEmpty) {
        _operator = inOperator;
        _empty = inEmpty;
    }

    public Junction add(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    public String toHql(DomainQuery inQuery) {
        if (_predicates.isEmpty()) {
            return _empty;
        }
        StringBuilder hql = new StringBuilder("(");
        for (PredicateIntf predicate : _predicates) {
            hql.append(hql.length() > 1 ? _operator : "").append(predicate.toHql(inQuery));
        }
        return hql.append(")").toString();
    }
}
