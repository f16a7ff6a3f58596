/*
 * Runs UtilityApplicationTemplate.main with no arguments and checks that it sets a
 * DefaultUncaughtExceptionHandler as the JVM-wide default, then puts the earlier handler back so
 * other tests are unaffected.
 */
package com.syrobex.core.utilities.lib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilityApplicationTemplateTest {

    @Test
    public void mainBuildsItsInjectorAndInstallsTheUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            UtilityApplicationTemplate.main(new String[0]);
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DefaultUncaughtExceptionHandler);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
