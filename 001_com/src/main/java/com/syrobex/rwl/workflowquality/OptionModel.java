/*
 * Holds one selectable option for a form: the user field name it stands for, the Swing Action
 * carrying its label and selected flag, and, when a note is wanted, a PlainDocument shared with
 * the note field built for it.
 */
package com.syrobex.rwl.workflowquality;

import javax.swing.Action;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class OptionModel {

    private final String mUserFieldName;
    private final Action mAction;
    private final Document mNote;

    public OptionModel(String userFieldName, Action action, boolean withNote) {
        mUserFieldName = userFieldName;
        mAction = action;
        // With no note the document is null, and through DocumentUtil's null checks getNoteText
        // then returns null and reset skips clearing it.
        mNote = withNote ? new PlainDocument() : null;
    }

    public String getUserFieldName() {
        return mUserFieldName;
    }

    public Action getAction() {
        return mAction;
    }

    public Document getNote() {
        return mNote;
    }

    public boolean isSelected() {
        // Unboxes the action's SELECTED_KEY value, so the action must hold a Boolean there, as
        // OptionModelUtil.setupOptionAction sets.
        return (Boolean) mAction.getValue(Action.SELECTED_KEY);
    }

    public void select() {
        mAction.putValue(Action.SELECTED_KEY, true);
    }

    public String getNoteText() {
        return DocumentUtil.getDocumentText(mNote);
    }

    public void reset() {
        mAction.putValue(Action.SELECTED_KEY, false);
        DocumentUtil.resetDocumentText(mNote);
    }

}
