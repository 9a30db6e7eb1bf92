/*
 * Runs the upgrade step for build 100006. On Oracle only, it registers spatial geometry metadata
 * for SPATIAL_GRAPH_PATHS.PATH_SPACE and SPATIAL_GRAPH_VERTICES.LOCATION. Each entry is created
 * only if missing, so a rerun adds nothing. The logger is held at INFO during the run and its
 * previous level is restored on every exit.
 */
package com.talbero.spatial.upgrade;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SpatialUpgradeAction100006 extends SpatialUpgradeActionBase
{
	public SpatialUpgradeAction100006()
	{
		super();
	}
	@Override
	public Integer getBuildNumber()
	{
		return BUILD_NUMBER;
	}

	@Override
	public MessageCollector upgradeTask()
	{
		Level previousLevel = LOGGER.getLevel();

		// Construct message collector
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		LOGGER.setLevel(Level.INFO);
		LOGGER.info("Upgrade SpatialUpgradeAction100006 begin");
		// A missing database helper ends the run with null rather than a collector. The log level
		// is reset here because this return comes before the try.
		if (null == _dbHelper)
		{
			LOGGER.error("SpatialUpgradeAction100006 upgradeTask: Unable to do upgrade. dbHelper not available.");
			LOGGER.setLevel(previousLevel);
			return null;
		}

		try
		{
			String tableName = "SPATIAL_GRAPH_PATHS";
			String columnName = "PATH_SPACE";

	    	if (DatabaseType.ORACLE == _dbHelper.databaseType())
			{
			    if (!geometryMetadataExists(tableName, columnName))
			    {
			    	createGeometryMetadata(tableName, columnName);
			    }
			}
			String tableName1 = "SPATIAL_GRAPH_VERTICES";
			String columnName1 = "LOCATION";
	    	// Each column is checked and created on its own, so metadata already present for the
	    	// first column does not stop the second.
	    	if (DatabaseType.ORACLE == _dbHelper.databaseType())
			{
			    if (!geometryMetadataExists(tableName1, columnName1))
			    {
			    	createGeometryMetadata(tableName1, columnName1);
			    }
			}
			LOGGER.info("Upgrade SpatialUpgradeAction100006 end");
		}
		catch (Exception upgradeException)
		{
			// Register error and return
			LOGGER.error("upgradeTask for action SpatialUpgradeAction100006"
			             + ": failed upgrade - " + upgradeException.getMessage());
			// An exception on the first column skips the second, and the failure is returned in
			// the collector.
			messageCollector.registerExceptions(upgradeException);

			return messageCollector;
		}
		finally
		{
			LOGGER.setLevel(previousLevel);
		}

		return messageCollector;
	}

	private static final Integer  BUILD_NUMBER = 100006;
	private static final Logger LOGGER = Logger.getLogger(SpatialUpgradeAction100006.class);
}
