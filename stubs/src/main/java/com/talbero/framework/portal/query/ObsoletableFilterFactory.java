// Stand-in for the Talbero framework's ObsoletableFilterFactory: filters on an entity's life-cycle state; an entity
// without one is not filtered.
package com.talbero.framework.portal.query;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;

public class ObsoletableFilterFactory {

    /** Keeps the rows whose life-cycle state is ACTIVE. */
    public static PredicateIntf createShowActiveFilter() {
        return new PredicateIntf() {
            public String toHql(DomainQuery inQuery) {
                String path = inQuery.lifeCycleStatePath();
                return path == null ? "1 = 1" : path + " = " + inQuery.param(LifeCycleStateEnum.ACTIVE);
            }
        };
    }

    /** Keeps all rows. */
    public static PredicateIntf createShowAllFilter() {
        return null;
    }
}
