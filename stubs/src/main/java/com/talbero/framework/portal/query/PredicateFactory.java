// Stand-in for the Talbero framework's PredicateFactory. A path ending at an association compares the
// associated entity's key; eq(path, null) means "is null"; spatial predicates are evaluated with JTS
// by the database functions the host registers.
package com.talbero.framework.portal.query;

import com.talbero.framework.metafields.MetafieldId;
import com.vividsolutions.jts.geom.Geometry;

import java.io.Serializable;
import java.util.Collection;

public class PredicateFactory {

    public static PredicateIntf eq(final MetafieldId inField, final Object inValue) {
        return new PredicateIntf() {
            public String toHql(DomainQuery inQuery) {
                String path = inQuery.path(inField, true);
                return inValue == null ? path + " is null" : path + " = " + inQuery.param(inValue);
            }
        };
    }

    public static PredicateIntf ne(final MetafieldId inField, final Object inValue) {
        return compare(inField, " <> ", inValue);
    }

    public static PredicateIntf like(final MetafieldId inField, final String inPattern) {
        return compare(inField, " like ", inPattern);
    }

    private static PredicateIntf compare(final MetafieldId inField, final String inOperator, final Object inValue) {
        return new PredicateIntf() {
            public String toHql(DomainQuery inQuery) {
                return inQuery.path(inField, true) + inOperator + inQuery.param(inValue);
            }
        };
    }

    public static PredicateIntf in(final MetafieldId inField, final Collection inValues) {
        return new PredicateIntf() {
            public String toHql(DomainQuery inQuery) {
                return inValues.isEmpty() ? "1=0" : inQuery.path(inField, true) + " in (" + inQuery.param(inValues) + ")";
            }
        };
    }

    public static PredicateIntf isNotNull(final MetafieldId inField) {
        return new PredicateIntf() {
            public String toHql(DomainQuery inQuery) {
                return inQuery.path(inField, true) + " is not null";
            }
        };
    }

    public static PredicateIntf pkEq(final Serializable inKey) {
        return new PredicateIntf() {
            public String toHql(DomainQuery inQuery) {
                return inQuery.keyPath() + " = " + inQuery.param(inKey);
            }
        };
    }

    public static Disjunction disjunction() {
        return new Disjunction();
    }

    /** The field's geometry and the given one have at least one point in common. */
    public static PredicateIntf geoIntersects(MetafieldId inField, Geometry inGeometry) {
        return geoFunction("geo_intersects", inField, inGeometry);
    }

    /** The field's geometry is the same set of points as the given one. */
    public static PredicateIntf geoEquals(MetafieldId inField, Object inGeometry) {
        return geoFunction("geo_equals", inField, inGeometry);
    }

    private static PredicateIntf geoFunction(final String inFunction, final MetafieldId inField, final Object inGeometry) {
        return new PredicateIntf() {
            public String toHql(DomainQuery inQuery) {
                return inFunction + "(" + inQuery.path(inField, false) + ", " + inQuery.param(inGeometry) + ") = 1";
            }
        };
    }
}
