/*
 * Launches the RadWhere bridge client and expects a login to fail with a RadWhereBridgeException.
 * The message must begin with the bridge's report that a COM interface is not supported.
 */
package com.syrobex.rwl.integration.radwhere;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syrobex.rwl.integration.radwhere.DefaultRadWhereBridgeClient.RadWhereBridgeException;

import org.junit.Test;

public class RadWhereBridgeClientTest
{
    @Test
    public void bridgeAnswersLoginWithTheMissingControl() throws Exception
    {
        DefaultRadWhereBridgeClient client = new DefaultRadWhereBridgeClient();
        client.launch();
        try {
            client.login("jdoe", "secret");
            fail("The bridge has no RadWhere control to log in to");
        } catch (RadWhereBridgeException expected) {
            // The full message is given as the assertion text, so a failed prefix check shows the
            // whole error.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("Error executing command: ERROR ezjcom.JComException: Interface not supported"));
        }
    }
}
