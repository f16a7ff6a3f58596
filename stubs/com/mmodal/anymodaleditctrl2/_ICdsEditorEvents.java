/*
 * Stand-in for the speech recognition vendor's editor control (not served): the events the editor
 * control sends to a listener registered on it.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComEventListener;

public abstract class _ICdsEditorEvents extends JComEventListener {
    public abstract void KeyDown(short keyCode, short modifier);

    public abstract void KeyPress(short keyCode);

    public abstract void KeyUp(short keyCode, short modifier);

    public abstract void Click();

    public abstract void DblClick();

    public abstract void CursorChanged();

    public abstract void ShortcutKeyPressed(String shortcut);

    public abstract void ContentChanged();

    public abstract void formattingChanged();

    public abstract void EmbeddedPropertySelected(String name, String value);

    public abstract void PlaybackMediaReferenceReached_Deprecated(String media, String reference, int position);

    public abstract void OnAfterDrop(ITextRange range);

    public abstract void OnAfterPaste(ITextRange range);

    public abstract void OnAfterCopy();

    public abstract void OnBeforeShowContextMenu(ITextPointer pointer);

    public abstract void OnBeforePaste();

    public abstract void OnContextMenuItemClicked(String menuItem);

    public abstract void OnInvoke();
}
