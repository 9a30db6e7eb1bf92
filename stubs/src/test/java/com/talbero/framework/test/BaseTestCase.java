// Stand-in for the Talbero framework's test harness: the base of the module's suites.
package com.talbero.framework.test;

import junit.framework.TestCase;

public abstract class BaseTestCase extends TestCase {

    protected BaseTestCase(String inName) {
        super(inName);
    }
}
