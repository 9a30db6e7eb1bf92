/*
 * Runs the upgrade step for build 601001. On Oracle only, it registers spatial geometry metadata
 * for the SPATIAL_BINS.BIN_CENTERLINE column unless an entry already exists, so a rerun adds
 * nothing. upgradeTask raises the logger to INFO for the run and puts back the caller's level on
 * every exit.
 */
package com.talbero.spatial.upgrade;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SpatialUpgradeAction601001 extends SpatialUpgradeActionBase
{
	public SpatialUpgradeAction601001()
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
		LOGGER.info("Upgrade SpatialUpgradeAction601001 begin");
		// A missing database helper ends the run with null instead of a collector. The log level
		// is reset here because this return precedes the try and its finally block.
		if (null == _dbHelper)
		{
			LOGGER.error("SpatialUpgradeAction601001 upgradeTask: Unable to do upgrade. dbHelper not available.");
			LOGGER.setLevel(previousLevel);
			return null;
		}

		try
		{
			String tableName = "SPATIAL_BINS";
			String columnName = "BIN_CENTERLINE";

	    	if (DatabaseType.ORACLE == _dbHelper.databaseType())
			{
			    if (!geometryMetadataExists(tableName, columnName))
			    {
			    	createGeometryMetadata(tableName, columnName);
			    }
			}
			LOGGER.info("Upgrade SpatialUpgradeAction601001 end");
		}
		catch (Exception upgradeException)
		{
			// Register error and return
			LOGGER.error("upgradeTask for action SpatialUpgradeAction601001"
			             + ": failed upgrade - " + upgradeException.getMessage());
			// Any failure during the check or insert is logged and returned inside the collector
			// instead of propagating to the caller.
			messageCollector.registerExceptions(upgradeException);

			return messageCollector;
		}
		finally
		{
			LOGGER.setLevel(previousLevel);
		}

		return messageCollector;
	}

	private static final Integer  BUILD_NUMBER = 601001;
	private static final Logger LOGGER = Logger.getLogger(SpatialUpgradeAction601001.class);
}
