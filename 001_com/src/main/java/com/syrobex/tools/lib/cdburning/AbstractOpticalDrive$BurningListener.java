package com.syrobex.tools.lib.cdburning;

/**
 * Implemented by the caller of AbstractOpticalDrive.burn to receive progress and the outcome, and
 * to ask for cancellation.
 */
public interface AbstractOpticalDrive$BurningListener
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
