package com.syrobex.rwl.integration;

import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.workflow.WorklistLoadType;

/**
 * Interface for strategies that communicate with third-party dictation systems to arrange the synchronization of
 * reporting workflow state when necessary.
 */
public interface ThirdPartyDictationSynchronizationStrategy {

    /**
     * Informs the implementor of this interface of the third party dictation system that will be executing strategies
     * on behalf of this dictation system.  Implementors can use this dictation system as a representation of whatever
     * third party dictation system application is synchronizing state with.
     *
     * @param thirdPartyDictation the external dictation system which will be notified of state changes.
     */
    void setThirdPartyDictation(ThirdPartyDictationInterface thirdPartyDictation);

    /**
     * Flags that the given order is the order currently displayed
     * @param orderId The order to flag
     * @param priorLoadType Indicates if another order was being displayed when this one was displayed, as indicated
     *                      by {@link WorklistLoadType}.
     */
    void flagOrderAsCurrent(UniversalWorkflowItemId orderId, WorklistLoadType priorLoadType);

    /**
     * Builds a panel which will dictate (or open a window/trigger behaviour of the application)
     * @param indexRecordID The item of the study being dictated
     * @param readOnly True if the panel to be returned is read only (i.e. not editable)
     * @param thirdPartyAudioListener The third party listener
     * @param tracker A tracker object for the orderPanel
     * @param prefs An object used for querying the preferences
     * @param noDictation Whether dictation options are hidden
     * @return A third party panel associated with the indexRecordID passed
     */
    AudioPanel buildDictationPanel(UniversalWorkflowItemId indexRecordID, boolean readOnly,
            ThirdPartyAudioPanelListener thirdPartyAudioListener, LocalOrderStateTracker tracker,
            PreferenceNodeInterface prefs, boolean noDictation);

    /**
     * Builds a panel which will do addendum for a study
     * @param indexRecordID The item of the study which is going to be the subject of the addendum
     * @param thirdPartyAudioListener The third party listener
     * @param readOnly True if the panel is to be created read only, false otherwise.
     * @return The panel created.
     */
    AudioPanel buildAddendumPanel(UniversalWorkflowItemId indexRecordID,
            ThirdPartyAudioPanelListener thirdPartyAudioListener, boolean readOnly);

    /**
     * Attempts to close the session associated with the item passed
     * @param itemId The item of the study being closed
     */
    void close(UniversalWorkflowItemId itemId);

    /**
     * Attempts to release the session associated with the item passed
     * @param itemId The worklist item being "released" from dictation
     */
    void release(UniversalWorkflowItemId itemId);
}
