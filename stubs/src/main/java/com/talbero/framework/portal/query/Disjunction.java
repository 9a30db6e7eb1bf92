// Stand-in for the Talbero framework's Disjunction: true when any of its predicates is.
package com.talbero.framework.portal.query;

public class Disjunction extends Junction {

    public Disjunction() {
        super(" or ", "1=0");
    }
}
