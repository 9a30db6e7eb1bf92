/*
 * Runs upgrade action beans directly against the database the host settings name, reading and
 * writing it over plain JDBC. One test inserts a row with gkey -100007 and no life_cycle_state
 * into each of seven tables. It runs action 100007, expects "ACT" in every row, and then deletes
 * them. The other runs three further actions and expects none to report a message.
 */
package com.talbero.spatial.upgrade;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.host.TalberoHost;
import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.framework.upgrade.AbstractUpgradeAction;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The upgrade actions as the host runs them, on H2.
 */
public class SpatialUpgradeActionTest extends ManualHibernateTestCase {

    /**
     * The tables seeded by the life-cycle test, visited in this order both to insert and to check
     * and delete.
     */
    private static final String[] TABLES = {"spatial_bin_name_tables", "spatial_bin_names", "spatial_bins",
            "spatial_bin_ancestors", "spatial_graphs", "spatial_graph_vertices", "spatial_graph_paths"};

    public SpatialUpgradeActionTest(String inName) {
        super(inName);
    }

    /**
     * Builds a new data source on each call from the same URL, user and password settings the host
     * boots with.
     */
    private static JdbcTemplate jdbc() {
        return new JdbcTemplate(new DatabaseHelper(new DriverManagerDataSource(TalberoHost.setting("talbero.db.url"),
                TalberoHost.setting("talbero.db.user"), TalberoHost.setting("talbero.db.password"))).getDataSource());
    }

    public void testNullLifeCycleStatesBecomeActive() {
        JdbcTemplate jdbc = jdbc();
        for (String table : TABLES) {
            // spatial_bins also gets sub_type 'CBN'. The other tables get only gkey, so
            // life_cycle_state stays unset until the action runs.
            jdbc.update("insert into " + table + (table.equals("spatial_bins") ? " (gkey, sub_type) values (-100007, 'CBN')" : " (gkey) values (-100007)"));
        }
        AbstractUpgradeAction action = (AbstractUpgradeAction) Roastery.getBean("spatialUpgradeAction100007");
        // containsMessage being false means the action collected no message.
        assertFalse(action.upgradeTask().containsMessage());
        for (String table : TABLES) {
            assertEquals(table, "ACT", jdbc.queryForObject("select life_cycle_state from " + table + " where gkey = -100007", String.class));
            jdbc.update("delete from " + table + " where gkey = -100007");
        }
    }

    /**
     * Checks only that each action reports no message; table contents are not inspected.
     */
    public void testOracleOnlyActionsChangeNothingOnH2() {
        for (String bean : new String[]{"spatialUpgradeAction100004", "spatialUpgradeAction100006", "spatialUpgradeAction601001"}) {
            AbstractUpgradeAction action = (AbstractUpgradeAction) Roastery.getBean(bean);
            assertFalse(bean, action.upgradeTask().containsMessage());
        }
    }
}
