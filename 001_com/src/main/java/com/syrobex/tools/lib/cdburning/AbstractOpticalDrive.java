package com.syrobex.tools.lib.cdburning;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Defines the interface for any object capable or burning cds. Can be a CDROM, a CDRW, a DVD Burner...
 */
public interface AbstractOpticalDrive
{
    /** A human-readable string, to be used wherever a human needs to be aware of which drive this is. */
    String getName();

    /**
     * @return whether this AbstractOpticalDrive supports writing to CD's or not (i.e. CDROM driver won't, but DVD
     *         recorder drives will, ...).
     */
    boolean isRecorder() throws InterruptedException, ExecutionException;

    /**
     * CdRomOpticalDrive returns OpticalMedia.EMPTY here rather than null.
     */
    OpticalMedia getOpticalMediaInDrive();

    /** ejects tray / closes ejector slot */
    void eject();

    /** loads tray / ... */
    void load();

    /**
     * Burn the supplied image to the optical media in this drive.
     */
    public int burn( String title, File image, AbstractOpticalDrive.BurningListener listener, int burnSpeed,
                     int burnMode ) throws IOException;

    /**
     * CdRomOpticalDrive implements this, eject, load and burn as no-ops. Its burn returns 0
     * without reading the image or calling the listener.
     */
    public void abort();

    /**
     * Implemented by the caller of AbstractOpticalDrive.burn to receive progress and the outcome, and
     * to ask for cancellation.
     */
    public interface BurningListener
    {
        /** The burning routines will call this to let you know how it is doing. */
        public void progress( String message, double progress );

        /** The burning routines will call this when beginning the burn. */
        public void startingToBurn();

        /** Consulted to determine if the burning should be aborted. */
        public boolean shouldBeCancelled();

        /** The burning routines will call this so you can know the burn has failed. */
        public void burningFailed( String reason );

        /** The burning routines will call this when the burn succeeded. */
        public void burningSuccess();
    }
}
