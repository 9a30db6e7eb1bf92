// Stand-in for the Talbero host's database dialect: H2 with the spatial functions of SpatialFunctions.
package com.talbero.framework.persistence.hibernate;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.type.StandardBasicTypes;

public class H2SpatialDialect extends H2Dialect {

    public H2SpatialDialect() {
        registerFunction("geo_intersects", new StandardSQLFunction("geo_intersects", StandardBasicTypes.INTEGER));
        registerFunction("geo_equals", new StandardSQLFunction("geo_equals", StandardBasicTypes.INTEGER));
    }
}
