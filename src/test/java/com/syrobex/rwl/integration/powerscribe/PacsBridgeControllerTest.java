/*
 * Builds a PACS bridge controller for PowerScribe on top of an empty temporary executable. It
 * checks that the controller reports itself available but returns null when asked to encrypt a
 * user name.
 */
package com.syrobex.rwl.integration.powerscribe;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.powerscribe.PowerScribeDictationSystem.DefaultPacsBridgeController;

import java.io.File;

import org.junit.Test;

public class PacsBridgeControllerTest
{
    @Test
    public void connectorIsMadeButEncryptsNothingWithoutPacsBridge() throws Exception
    {
        // The file only has to exist, and its content is never read here. deleteOnExit removes it
        // when the JVM exits normally.
        File application = File.createTempFile("PACSBridge", ".exe");
        application.deleteOnExit();
        DefaultPacsBridgeController controller = new DefaultPacsBridgeController(application, DictationSystemEnum.POWERSCRIBE);

        assertTrue("the Connector object is made and the application is there", controller.isAvailable());
        assertNull("no _Connector interface: nothing is encrypted, so no login is written", controller.encryptData("jdoe"));
    }
}
