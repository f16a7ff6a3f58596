package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

import javafx.event.EventType;

public class  EditorKeyEvent {
	private final int  mKeyCode;
    private final char mCharacter;
    private final EditorTextRange mSelection;
    private final boolean mAltDown;
    private final boolean mCtrlDown;
    private final boolean mShiftDown;
    private final EventType mKeyEventType;

    public EditorKeyEvent(int keyCode, char character, int selectionAnchor, int selectionCarat, boolean altDown, boolean ctrlDown, boolean shiftDown, EventType keyEventType) {
        mKeyCode = keyCode;
        mCharacter = character;
        mKeyEventType = keyEventType;
        mSelection = new EditorTextRange(selectionAnchor, selectionCarat);
        mAltDown = altDown;
        mCtrlDown = ctrlDown;
        mShiftDown = shiftDown;
    }

    public int getKeyCode() {
        return mKeyCode;
    }

    public char getCharacter() {
        return mCharacter;
    }

    public EditorTextRange getSelection() {
        return mSelection;
    }

    public boolean isAltDown() {
        return mAltDown;
    }

    public boolean isCtrlDown() {
        return mCtrlDown;
    }

    public boolean isShiftDown() {
        return mShiftDown;
    }

    public EventType getKeyEventType() {
        return mKeyEventType;
    }

    @Override
    public String toString() {
        return "EditorKeyEvent [keyCode=" + getKeyCodeForLog() + ", character=" + getCharacterForLog() + ", selection=" + mSelection + ", altDown=" + mAltDown +
               ", ctrlDown=" + mCtrlDown + ", shiftDown=" + mShiftDown + "]";
    }

    private String getCharacterForLog() {
        if (mCharacter == '\u0000') {
            return "undefined";
        }
        return "" + mCharacter;
    }

    private String getKeyCodeForLog() {
        if (mKeyCode == -1) {
            return "undefined";
        }
        return "" + mKeyCode;
    }

}
