// Stand-in for the Talbero framework's LogUtils.
package com.talbero.framework.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogUtils {

    public static void setLogLevel(Class inClass, Level inLevel) {
        Logger.getLogger(inClass).setLevel(inLevel);
    }
}
