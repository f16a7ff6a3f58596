package com.syrobex.twl.totranscribe.nextitemcommand;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class TranscriptionNextItemCommand implements NextItemCommand {

    @VisibleForTesting
    static final String PREFERENCE_KEY_AUTOMATIC_OPEN_NEXT_ITEM = "AutomaticOpenNextItem";

    private static final String AUTOMATIC_OPEN_NEXT_ITEM = "Automatically open next dictation";

    private final PreferenceNodeInterface mPreferences;

    private final Action mAutomaricOpenNextItemAction;

    private final DefaultNextItemCommand mCommand;

    public TranscriptionNextItemCommand(PreferenceNodeInterface prefs) {
        this(new DefaultNextItemCommand(), prefs);
    }

    @VisibleForTesting
    TranscriptionNextItemCommand(DefaultNextItemCommand defaultNextItemCmd, PreferenceNodeInterface prefs) {
        mCommand = Preconditions.checkNotNull(defaultNextItemCmd);
        mPreferences = Preconditions.checkNotNull(prefs);
        mAutomaricOpenNextItemAction = createAutomaticOpenNextItemAction(prefs);
    }

    public void nextItem() {
        if (getAutomaticOpenNextItem(mPreferences)) {
            mCommand.nextItem();
        }
    }

    public Action getAutomaricOpenNextItemAction() {
        return mAutomaricOpenNextItemAction;
    }

    public void setItemAsCurrent(UniversalTranscriptionItemId transcriptionItemId,
                                 TranscriptionistItemId transcriptionistItemId) {
        mCommand.setItemAsCurrent(transcriptionItemId, transcriptionistItemId);
    }

    public void setItemAsClosed(UniversalTranscriptionItemId transcriptionItemId) {
        mCommand.setItemAsClosed(transcriptionItemId);
    }

    public void initialize(NextItemCallback callback, ItemProviderFactory factory) {
        mCommand.initialize(callback, factory);
    }

    public void setNextItemAlgorithm(DefaultNextItemCommand.NextItemAlgorithm nextItemAlgorithm) {
        mCommand.setNextItemAlgorithm(nextItemAlgorithm);
    }

    static void setAutomaticOpenNextItem(PreferenceNodeInterface pref, boolean selected) {
        pref.putBoolean(PREFERENCE_KEY_AUTOMATIC_OPEN_NEXT_ITEM, selected, getAutomaticOpenNextItem(pref));
    }

    static boolean getAutomaticOpenNextItem(PreferenceNodeInterface pref) {
        return pref.getBoolean(PREFERENCE_KEY_AUTOMATIC_OPEN_NEXT_ITEM, false);
    }

    private static AbstractAction createAutomaticOpenNextItemAction(final PreferenceNodeInterface pref) {
        return new AbstractAction(AUTOMATIC_OPEN_NEXT_ITEM) {
            {
                putValue(SELECTED_KEY, getAutomaticOpenNextItem(pref));
                putValue(ACTION_COMMAND_KEY, "Automatically open next dictation command");
                putValue(SHORT_DESCRIPTION, "Automatically open next dictation");
            }

            public void actionPerformed(ActionEvent e) {
                // grab the current value
                boolean selected = (Boolean) getValue(SELECTED_KEY);
                DebugUtilities.printTrace("Automatically open next dictation option it set to ["
                        + selected + "]");

                // set it as a preference
                setAutomaticOpenNextItem(pref, selected);
            }
        };
    }
}
