package com.syrobex.lib.desktoputilities.engine.ui;

public interface WorklistStatusDisplay {

    /**
     * Set the status message.
     * @param statusMsg The status.
     */
    public abstract void setStatusMessage(String statusMsg);

    /**
     * The search is over, hide the search in progress icon.
     */
    public abstract void searchDone();

    /**
     * The search failed.
     * @param message The message to display.
     */
    public abstract void searchFailed(String message);

    /** A search has started. */
    public abstract void searchStarted();

    /**
     * Update the worklist size text.
     * @param worklistSize The number of items in the worklist.
     */
    public abstract void setWorklistSize(int worklistSize);

}
