// Stand-in for the Talbero framework's AbstractUpgradeAction: the host runs each such bean once the schema
// exists, in build-number order, with _dbHelper set.
package com.talbero.framework.upgrade;

import com.talbero.framework.persistence.DatabaseHelper;
import com.talbero.framework.util.message.MessageCollector;

public abstract class AbstractUpgradeAction {

    protected DatabaseHelper _dbHelper;

    public void setDbHelper(DatabaseHelper inDbHelper) {
        _dbHelper = inDbHelper;
    }

    public abstract Integer getBuildNumber();

    public abstract MessageCollector upgradeTask();
}
