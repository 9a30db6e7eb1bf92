// Stand-in for the Talbero framework's CodeTimer: logs each report with the time since the last one.
package com.talbero.framework.util.time;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class CodeTimer {

    private final Logger _logger;
    private final Level _level;
    private long _last = System.currentTimeMillis();

    public CodeTimer(Logger inLogger, Level inLevel) {
        _logger = inLogger;
        _level = inLevel;
    }

    public void report(String inMessage) {
        long now = System.currentTimeMillis();
        _logger.log(_level, inMessage + " (" + (now - _last) + " ms)");
        _last = now;
    }
}
