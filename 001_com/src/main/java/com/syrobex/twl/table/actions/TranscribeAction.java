/*
 * Swing table action, bound to the Enter key, that opens the selected worklist item for
 * transcription. The table framework must call setContext before updateState or actionPerformed
 * runs, because both read the table selection and the callback from that context. updateState
 * enables the action only when the callback, treated as a ToTranscribePanelInterface, says the
 * selected item could be transcribed. actionPerformed then tells that same callback how to choose
 * the next item and asks it to start transcribing.
 */
package com.syrobex.twl.table.actions;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.desktoputilities.table.TableAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.twl.totranscribe.ToTranscribePanelInterface;
import com.syrobex.twl.totranscribe.nextitemcommand.DefaultNextItemCommand.NextItemAlgorithm;
import com.syrobex.twl.util.TranscriptionistWorklistItemUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class TranscribeAction extends TableAction {

    private static final String TRANSCRIBE_LABEL = "Transcribe";
    public static final String ID = "transcribe";
    private TableActionContext mContext;
    
    public TranscribeAction() {
        super(ID);
        putValue(NAME, TRANSCRIBE_LABEL);
        putValue(SHORT_DESCRIPTION, "Transcribe this item");
        // Enter with no modifier keys triggers the action.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        TranscriptionistWorklistItem item = (TranscriptionistWorklistItem) getContext().getTableSelection().getSelectedItem();
        // updateState should keep the action disabled when nothing is selected, so an empty
        // selection here is treated as a broken invariant rather than ignored.
        if (item == null) {
            throw new IllegalStateException("Nothing is selected. The TranscribeAction should be disabled.");
        }
        
        DebugManager.getDefault().printTrace("====[ Loading Item From TranscriptionistWorklist ]====");
        DebugManager.getDefault().printTrace("Opening item " + item.getUiString() + " - Patient " +
                TranscriptionistWorklistItemUtils.extractPatientName(item));

        // Opening the item on the first row makes the panel take the next item from the top of the
        // list. Opening one on any other row makes it pick the next item relative to the current
        // selection. The algorithm is set before the request is fired.
        NextItemAlgorithm algorithm;
        if (getContext().getTableSelection().isSelectionOnFirstRow()) {
            algorithm = NextItemAlgorithm.TOP_LIST;
        } else {
            algorithm = NextItemAlgorithm.RELATIVE_TO_SELECTION;
        }
        ((ToTranscribePanelInterface) getContext().getTableCallback()).setNextItemAlgorithm(algorithm);

        ((ToTranscribePanelInterface) mContext.getTableCallback()).fireTranscriptionRequest(item);
    }

    @Override
    public void updateState() {
        boolean doneTranscribing = ((ToTranscribePanelInterface) mContext.getTableCallback())
                .couldBeTranscribable((TranscriptionistWorklistItem) mContext.getTableSelection()
                        .getSelectedItem());
        setEnabled(doneTranscribing);
    }
    
    @Override
    public void setContext(TableActionContext context) {
        mContext = context;        
    }
    
    public TableActionContext getContext() {
        return mContext;
    }
}
