package com.syrobex.viewer.export.dicomdir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.EventQueue;

import org.junit.Test;

/**
 * File > Burn CD/DVD: at start the viewer probes its recorder in the background (as
 * OpticalDriveWriteDetector.startDetection: OpticalDriveProbe runs cdrecord -scanbus through
 * CDBurningUtilities, DetectionResultListener takes the answer on the event thread). Where no
 * recorder exists it stops there: the drive counts as not writable and the waiting burn item is
 * never enabled.
 */
public class BurnDriveDetectionTest
{
    @Test
    public void noRecorderLeavesTheBurnItemDisabled() throws Exception
    {
        final boolean[] enabled = { false };
        OpticalDriveWriteDetector.canWrite = null;
        OpticalDriveWriteDetector.pendingCallbacks.add(new WritableDriveCallback()
        {
            @Override
            public void onDriveReady()
            {
                enabled[0] = true;
            }
        });

        OpticalDriveWriteDetector.detectionTask = CallableUtilities.execute(new OpticalDriveProbe(),
            new DetectionResultListener(null), Invoker.EVENT_THREAD_INVOKER);
        for (int i = 0; i < 200 && OpticalDriveWriteDetector.canWrite == null; i++)
            Thread.sleep(50);
        EventQueue.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
            }
        });

        assertEquals(Boolean.FALSE, OpticalDriveWriteDetector.canWrite);
        assertEquals(false, enabled[0]);
        assertTrue(OpticalDriveWriteDetector.pendingCallbacks.isEmpty());
    }
}
