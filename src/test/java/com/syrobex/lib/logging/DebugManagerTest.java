/*
 * Checks that enabling and then disabling the stdout debug sink does not close System.out, by
 * capturing console output and printing after the sink is disabled.
 */
package com.syrobex.lib.logging;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The shared debug output sink.
 */
public class DebugManagerTest {

    @Test
    public void disablingTheStdoutSinkLeavesStandardOutputOpen() throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true));
        try {
            DebugManager.enableGlobalSink("stdout");
            DebugManager.disableGlobalSink();
            System.out.print("later");
        } finally {
            // Restoring the original stream in finally keeps later tests printing to the real
            // console even if a sink call throws.
            System.setOut(original);
        }
        assertEquals("later", console.toString());
    }
}
