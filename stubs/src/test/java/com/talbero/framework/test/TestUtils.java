// Stand-in for the Talbero framework's TestUtils.
package com.talbero.framework.test;

import com.talbero.framework.util.message.MessageCollector;

import junit.framework.Assert;

public class TestUtils {

    public static void assertTrueResponseSuccess(MessageCollector inCollector) {
        Assert.assertFalse("the call reported " + inCollector, inCollector.hasError());
    }
}
