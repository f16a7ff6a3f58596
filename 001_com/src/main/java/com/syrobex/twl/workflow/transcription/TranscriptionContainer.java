package com.syrobex.twl.workflow.transcription;

import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.util.List;

/**
 * interface allowing the {@link TranscriptionPanel}s to display when
 * they have data to transcribe.
 * 
 */
public interface TranscriptionContainer {
    /**
     * Shows and highlights the supplied {@link TranscriptionPanel}.
     * 
     * @param transcriptionPanel
     */
    public void showPanel(TranscriptionPanel transcriptionPanel);
    
    /**
     * Removes the supplied transcription panel from the interface
     * 
     * @param transcriptionPanel
     */
    public void removePanel(TranscriptionPanel transcriptionPanel);
    
    /**
     * Ensures that the supplied {@link TranscriptionPanel} is highlighted
     * according to the behavior of the container. <br>
     * <br>
     * The container will stay unchanged if the specified
     * {@link TranscriptionPanel} is hidden.
     * 
     * @param transcriptionPanel
     */
    public void highlightPanel(TranscriptionPanel transcriptionPanel);

    /**
     * Checks if transcription(s) associated to this container can be stopped and removed.
     * 
     * @param uuid
     */
    public List confirmTranscriptionClosing(UniversalTranscriptionItemId uuid);

    /**
     * Retrieves how many visible TranscriptionPanel are opened in the Container
     * 
     * @return the amount of opened Visible TranscriptionPanels
     */
    public int getNumberOfOpenPanels();

    /**
     * Registers the single listener notified by the tabbed container. Only the
     * TabbedTranscriptionContainer listener type is accepted here.
     */
    public void setTabbedTranscriptionContainerListener(
        TabbedTranscriptionContainer.TabbedTranscriptionContainerListener listener);
    
}
