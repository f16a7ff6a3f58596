package com.syrobex.rwl.integration.multimethodreporting.mmodal;

public interface DictationWorkflowListener {
    /**
     * Each method is told whether its button was pressed (true) or released (false).
     */
    boolean handleRecordButton(boolean pressed);
    
    boolean handlePlayButton(boolean pressed);

    boolean handleFastForwardButton(boolean pressed);

    /**
     * Handle the rewind button being pressed
     *
     * @param pressed - true if the rewind button was pressed, false if it was released
     */
    boolean handleFastRewindButton(boolean pressed);
}
