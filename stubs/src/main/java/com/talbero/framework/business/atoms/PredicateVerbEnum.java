// Stand-in for the Talbero framework's PredicateVerbEnum: the verbs a virtual field's predicate is asked with.
package com.talbero.framework.business.atoms;

public enum PredicateVerbEnum {
    TRUE, FALSE
}
