/*
 * Contract the worklist uses to drive the To Transcribe panel. It extends the table callback and
 * exposes the status area, filter panel and table components for layout. It also handles session
 * close and tab selection, and accepts the transcription control after construction. The rest
 * covers selection, transcription requests, a transcribability check for an item and the choice of
 * next-item algorithm.
 */
package com.syrobex.twl.totranscribe;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.table.TableCallback;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.twl.totranscribe.nextitemcommand.DefaultNextItemCommand.NextItemAlgorithm;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;

import javax.swing.JComponent;

public interface ToTranscribePanelInterface extends TableCallback {
    JComponent getStatusArea();
    JComponent getFilterPanel();
    JComponent getTable();
    void handleSessionClosed();
    void selectTranscriptionistWorklistTab();
    /**
     * The control is set after construction, so callers must set it before transcription requests.
     */
    void setTranscriptionControl(TranscriptionControl transcriptionControl);
    TableSelection getSelection();
    void fireTranscriptionRequest(TranscriptionistWorklistItem item);
    boolean couldBeTranscribable(TranscriptionistWorklistItem item);
    void setNextItemAlgorithm(NextItemAlgorithm algorithm);
}
