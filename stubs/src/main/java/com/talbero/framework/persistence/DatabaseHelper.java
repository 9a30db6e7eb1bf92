// Stand-in for the Talbero framework's DatabaseHelper: plain SQL on the host's data source.
package com.talbero.framework.persistence;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class DatabaseHelper {

    private final DataSource _dataSource;

    public DatabaseHelper(DataSource inDataSource) {
        _dataSource = inDataSource;
    }

    public DataSource getDataSource() {
        return _dataSource;
    }

    /** The type of the database in use, from its product name. */
    public DatabaseType databaseType() {
        try (Connection connection = _dataSource.getConnection()) {
            String product = connection.getMetaData().getDatabaseProductName().toUpperCase();
            return product.contains("ORACLE") ? DatabaseType.ORACLE : DatabaseType.H2;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public List queryForList(String inSql) {
        return new JdbcTemplate(_dataSource).queryForList(inSql);
    }

    public int updateForObject(String inSql) {
        return new JdbcTemplate(_dataSource).update(inSql);
    }
}
