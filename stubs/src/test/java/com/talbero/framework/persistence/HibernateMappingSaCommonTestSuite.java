// Stand-in for the Talbero framework's mapping check: each mapped class that is not skipped has its table and
// columns in the database the host created.
package com.talbero.framework.persistence;

import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.test.ManualHibernateTestCase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.hibernate.jdbc.Work;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Table;

public abstract class HibernateMappingSaCommonTestSuite extends ManualHibernateTestCase {

    protected HibernateMappingSaCommonTestSuite(String inName) {
        super(inName);
    }

    protected abstract boolean isClassHasToBeSkipped(String inClassName);

    public boolean isTableHasToBeSkipped(String inTableName) {
        return false;
    }

    public void testMappedTablesAndColumnsExist() {
        startHibernate();
        final int[] checked = {0};
        PersistenceUtils.getCurrentSession().doWork(new Work() {
            public void execute(java.sql.Connection inConnection) throws SQLException {
                DatabaseMetaData metaData = inConnection.getMetaData();
                Iterator classes = PersistenceUtils.getMappingConfiguration().getClassMappings();
                while (classes.hasNext()) {
                    PersistentClass mapped = (PersistentClass) classes.next();
                    Table table = mapped.getTable();
                    if (isClassHasToBeSkipped(mapped.getClassName()) || isTableHasToBeSkipped(table.getName())) {
                        continue;
                    }
                    Iterator columns = table.getColumnIterator();
                    while (columns.hasNext()) {
                        String column = ((Column) columns.next()).getName();
                        try (ResultSet rs = metaData.getColumns(null, null, table.getName().toUpperCase(), column.toUpperCase())) {
                            assertTrue(mapped.getClassName() + ": no column " + table.getName() + "." + column, rs.next());
                        }
                        checked[0]++;
                    }
                }
            }
        });
        endHibernate();
        assertTrue("no mapped column was checked", checked[0] > 0);
    }
}
