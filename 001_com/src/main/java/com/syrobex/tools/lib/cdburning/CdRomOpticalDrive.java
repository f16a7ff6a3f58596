/*
 * Non-recording drive that reports empty media, ignores eject, load and abort, and returns 0 from
 * burn without using its arguments.
 */
package com.syrobex.tools.lib.cdburning;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class CdRomOpticalDrive implements AbstractOpticalDrive
{
    public String getName()
    {
        return "CdRomOpticalDrive";
    }

    public boolean isRecorder() throws InterruptedException, ExecutionException
    {
        return false;
    }

    public OpticalMedia getOpticalMediaInDrive()
    {
        return OpticalMedia.EMPTY;
    }

    public void eject()
    {
    }

    public void load()
    {
    }

    public int burn( String title, File image, AbstractOpticalDrive.BurningListener listener, int burnSpeed,
                     int burnMode ) throws IOException
    {
        // No BurningListener callback fires, so a caller waiting for burningSuccess or
        // burningFailed hears nothing.
        return 0; // "ok"
    }

    public void abort()
    {
    }
}
