/*
 * Fixed set of display states for worklist rows, each pairing an optional icon with a text
 * description.
 */
package com.syrobex.twl.table.icon;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import javax.swing.Icon;

/**
 * States displayed in the Transcriptionist Worklist, each with an optional icon and a description.
 */
public enum WorkflowTranscriptionState {
    TRANSCRIBABLE(null, "To Transcribe"),
    RESERVED("reserved.png", "Reserved"),
    RESERVED_BY_OTHERS("reservedOthers.png", "Reserved By Others"),
    TRANSCRIBING("openOrder.png", "Transcribing"),
    TRANSCRIBING_BY_OTHERS("locked.png", "Transcribing By Others"),
    TRANSCRIBED("preliminary-report-readytoSign.png", "Transcribed"),
    /**
     * UNKNOWN has neither an icon nor a description, so callers must handle null from both
     * getters.
     */
    UNKNOWN(null, null);

    private final Icon mStateIcon;
    private final String mStateDescription;

    WorkflowTranscriptionState(final String iconPath, final String stateDescription) {
        mStateDescription = stateDescription;
        // Icons load once, when the enum class initialises; a null path leaves the state without
        // an icon.
        mStateIcon = iconPath == null ? null : DesktopUtilitiesGuiCache.loadImage(iconPath);
    }

    public Icon getIcon() {
        return mStateIcon;
    }

    public String getDescription() {
        return mStateDescription;
    }
}
