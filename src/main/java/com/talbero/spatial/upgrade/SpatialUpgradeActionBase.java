/*
 * Provides shared helpers for the spatial upgrade actions: checking for and inserting Oracle
 * spatial geometry metadata rows for a table column, and filling NULL life-cycle states. The
 * metadata helpers use the inherited _dbHelper. The geometry actions shown test it for null before
 * calling them.
 */
package com.talbero.spatial.upgrade;

import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.upgrade.AbstractUpgradeAction;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class SpatialUpgradeActionBase extends AbstractUpgradeAction
{
	/**
	 * Counts matching metadata rows and reads the COUNT(*) entry of the first row; any value other
	 * than 0 means present, and a null result list gives false. Names are matched exactly as
	 * passed.
	 */
	protected boolean geometryMetadataExists(String inTableName, String inColumnName)
	{
		String queryStr = "select count(*) from MDSYS.USER_SDO_GEOM_METADATA where "
				+ "TABLE_NAME = '" + inTableName + "' and COLUMN_NAME = '" + inColumnName + "'";
		List resultList = _dbHelper.queryForList(queryStr);
		boolean metadataExists = false;
	    if (resultList != null)
	    {
	    	List<Map<Object, Object>> list = (List<Map<Object, Object>>) resultList;
	    	Map<Object, Object> map = list.get(0);
	    	Object value = map.get("COUNT(*)");
	    	String valueStr = value.toString();
			metadataExists = !valueStr.equals("0");
	     }
	    return metadataExists;
	}

	protected void createGeometryMetadata(String inTableName, String inColumnName)
	{
		inTableName = inTableName.toUpperCase();
		inColumnName = inColumnName.toUpperCase();
		String queryStr = null;
		// Only Oracle gets an INSERT, with the X and Y axes each spanning 0 to 1000000 at
		// tolerance 0.5 in SDO_DIM_ELEMENT form. For any other database, queryStr stays null and
		// nothing runs.
		if (DatabaseType.ORACLE == _dbHelper.databaseType())
		{
			queryStr = "INSERT INTO USER_SDO_GEOM_METADATA VALUES ('" + inTableName + "','" + inColumnName + "'," +
				"MDSYS.SDO_DIM_ARRAY(MDSYS.SDO_DIM_ELEMENT('X', 0, 1000000, 0.5),MDSYS.SDO_DIM_ELEMENT('Y', 0, 1000000, 0.5)), NULL)";
		}
		else //TODO - ADD DB-2 and SQL Server equivalents
		{
			queryStr = null;
		}
	    if (queryStr != null)
	    {
	        LOGGER.info("Metadata created for " + inTableName + "." + inColumnName + " column.");
		    _dbHelper.updateForObject(queryStr);
	    }
	}

	protected void createGeometryMetadataIfNeeded(String inTableName, String inColumnName)
	{
		// Upper-casing before the lookup makes the existence check match the upper-case names that
		// the insert stores.
		inTableName = inTableName.toUpperCase();
		inColumnName = inColumnName.toUpperCase();

		if ((DatabaseType.ORACLE == _dbHelper.databaseType())
		    && (!geometryMetadataExists(inTableName, inColumnName)))
	    {
			createGeometryMetadata(inTableName, inColumnName);
	    }
	}

	public static void cleanUpLifeCycleStateForOneTable(final DatabaseHelper inDatabaseHelper, final String inTableName)
	{
		JdbcTemplate jt = new JdbcTemplate(inDatabaseHelper.getDataSource());
		// Only NULL states become 'ACT'. The table name is concatenated into the SQL, so it must
		// be a plain table identifier.
		final String updateSql = "UPDATE " + inTableName + " SET life_cycle_state = 'ACT' WHERE life_cycle_state is NULL";
		jt.update(updateSql);
	}

	private static final Logger LOGGER = Logger.getLogger(SpatialUpgradeActionBase.class);
}
