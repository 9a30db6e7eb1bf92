/*
 * Runs the upgrade step for build 100007. It sets life_cycle_state to 'ACT' wherever that column
 * is NULL in seven spatial tables, issuing one UPDATE per table in the listed order. Unlike the
 * geometry steps, it applies to every database type. The logger is forced to INFO for the run and
 * restored on every exit.
 */
package com.talbero.spatial.upgrade;

import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class SpatialUpgradeAction100007 extends SpatialUpgradeActionBase
{
	public SpatialUpgradeAction100007()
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
		LOGGER.info("Upgrade SpatialUpgradeAction100007 begin");

		try
		{
			// Rows that already hold a state are left alone, so a rerun updates no rows. An
			// exception on any table stops the remaining ones and is returned in the collector
			// rather than thrown.
			cleanUpLifeCycleStateForOneTable(_dbHelper, "spatial_bin_name_tables");
			cleanUpLifeCycleStateForOneTable(_dbHelper, "spatial_bin_names");
			cleanUpLifeCycleStateForOneTable(_dbHelper, "spatial_bins");
			cleanUpLifeCycleStateForOneTable(_dbHelper, "spatial_bin_ancestors");
			cleanUpLifeCycleStateForOneTable(_dbHelper, "spatial_graphs");
			cleanUpLifeCycleStateForOneTable(_dbHelper, "spatial_graph_vertices");
			cleanUpLifeCycleStateForOneTable(_dbHelper, "spatial_graph_paths");

			LOGGER.info("Upgrade SpatialUpgradeAction100007 end");
		}
		catch (Exception upgradeException)
		{
			// Register error and return
			LOGGER.error("upgradeTask for action SpatialUpgradeAction100007"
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

    private static final Integer  BUILD_NUMBER = 100007;
	private static final Logger LOGGER = Logger.getLogger(SpatialUpgradeAction100007.class);
}
