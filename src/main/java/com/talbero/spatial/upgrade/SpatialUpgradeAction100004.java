/*
 * Runs the upgrade step for build 100004. On Oracle only, it registers spatial geometry metadata
 * for the SPATIAL_BINS.BIN_POLYGON column when none is present yet. upgradeTask raises the logger
 * to INFO for the run and restores the caller's level on every exit path. It returns a message
 * collector that carries any failure instead of throwing it.
 */
package com.talbero.spatial.upgrade;

import com.talbero.framework.persistence.DatabaseType;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SpatialUpgradeAction100004 extends SpatialUpgradeActionBase
{
	public SpatialUpgradeAction100004()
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
		MessageCollector messageCollector = MessageCollectorFactory.createMessageCollector();
		LOGGER.setLevel(Level.INFO);
		LOGGER.info("Upgrade SpatialUpgradeAction100004 begin");
		// Without a database helper nothing can be checked, so the method returns null instead of
		// a collector. It restores the log level itself because this return sits outside the
		// finally block.
		if (null == _dbHelper)
		{
			LOGGER.error("SpatialUpgradeAction100004 upgradeTask: Unable to do upgrade. dbHelper not available.");
			LOGGER.setLevel(previousLevel);
			return null;
		}
		try
		{
			String tableName = "SPATIAL_BINS";
			String columnName = "BIN_POLYGON";
	    	if (DatabaseType.ORACLE == _dbHelper.databaseType())
			{
			    if (!geometryMetadataExists(tableName, columnName))
			    {
			    	createGeometryMetadata(tableName, columnName);
			    }
			}
			LOGGER.info("Upgrade SpatialUpgradeAction100004 end");
		}
		catch (Exception upgradeException)
		{
			LOGGER.error("upgradeTask for action SpatialUpgradeAction100004"
			             + ": failed upgrade - " + upgradeException.getMessage());
			messageCollector.registerExceptions(upgradeException);
			return messageCollector;
		}
		finally
		{
			LOGGER.setLevel(previousLevel);
		}
		return messageCollector;
	}

	private static final Integer  BUILD_NUMBER = 100004;
	private static final Logger LOGGER = Logger.getLogger(SpatialUpgradeAction100004.class);
}
