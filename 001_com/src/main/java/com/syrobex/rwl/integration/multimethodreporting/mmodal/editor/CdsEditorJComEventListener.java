package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorTextRange;
import com.mmodal.anymodaleditctrl2.ITextPointer;
import com.mmodal.anymodaleditctrl2.ITextRange;
import com.mmodal.anymodaleditctrl2._ICdsEditorEvents;

import ezjcom.JComObject;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Forwards editor control callbacks to registered EditorListeners on the Swing event thread;
 * callbacks with empty bodies are ignored.
 */
public class CdsEditorJComEventListener extends _ICdsEditorEvents {

    interface EditorEvent {
        void send(EditorListener listener);
    }

    ;

    /**
     * Not synchronized; adds and removes may come from any thread while delivery copies it on the
     * event thread.
     */
    final List mEditorListeners = new ArrayList();

    public void addEditorListener(EditorListener listener) {
        mEditorListeners.add(listener);
    }

    public void removeEditorListener(EditorListener listener) {

        mEditorListeners.remove(listener);

    }

    public void ConceptsDisplayed(JComObject com) {
    }

    @Override
    public void KeyDown(final short keyCode, final short modifier) {
        // The key code and modifier are captured now but the keystroke is built only when the
        // event thread delivers it.
        sendEditorEvent(new EditorEvent() {
            @Override
            public void send(EditorListener listener) {
                listener.keyPressed(KeyStroke.getKeyStroke(keyCode, convertModifier(modifier)));
            }
        });
    }

    @Override
    public void KeyPress(short arg0) {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void KeyUp(short arg0, short arg1) {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void Click() {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void DblClick() {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void CursorChanged() {
        // Clear the global focus owner before notifying listeners of the cursor change.
    	DebugUtilities.printDebug("CdsEditorJComEventListener CursorChanged() - Clearing global focus owner"); 
        // The global focus owner is cleared synchronously, before listeners run later on the event
        // thread, so they see the cleared focus state.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        sendEditorEvent(new EditorEvent() {
            @Override
            public void send(EditorListener listener) {
                listener.cursorMoved();
            }
        });
    }

    @Override
    public void ShortcutKeyPressed(String arg0) {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void ContentChanged() {
        sendEditorEvent(new EditorEvent() {
            @Override
            public void send(EditorListener listener) {
                listener.onContentChanged();
            }
        });   
    }

    @Override
    public void formattingChanged() {
        // Formatting changes are reported as content changes; listeners have no separate callback
        // for them.
        sendEditorEvent(new EditorEvent() {
            @Override
            public void send(EditorListener listener) {
                listener.onContentChanged();
            }
        });
    }

    @Override
    public void EmbeddedPropertySelected(String arg0, String arg1) {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void PlaybackMediaReferenceReached_Deprecated(String arg0, String arg1, int arg2) {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void OnAfterDrop(ITextRange arg0) {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void OnAfterPaste(final ITextRange range) {
        sendEditorEvent(new EditorEvent() {
            @Override
            public void send(EditorListener listener) {
                // The range is wrapped per listener, so each listener receives its own wrapper
                // around the same range.
                listener.onAfterPaste(new MultiModalEditorTextRange(range));
            }
        });
    }

    @Override
    public void OnAfterCopy() {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void OnBeforeShowContextMenu(ITextPointer arg0) {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void OnBeforePaste() {
        //TODO: Check if we need info from this event!
    }

    @Override
    public void OnContextMenuItemClicked(final String menuItemString) {
        sendEditorEvent(new EditorEvent() {
            @Override
            public void send(EditorListener listener) {
                listener.onContextMenuItemClicked(menuItemString);
            }
        });
    }

    @Override
    public void OnInvoke() {
        //TODO: Check if we need info from this event!
    }

    final int convertModifier(short modifier) {
        int swingModifier = 0;
        // Each modifier bit maps to its Swing mask, so combined values such as 3 keep all their
        // modifiers.
        if ((modifier & 1) != 0) {
        	swingModifier |= KeyEvent.SHIFT_DOWN_MASK;
        }
        if ((modifier & 2) != 0) {
        	swingModifier |= KeyEvent.CTRL_DOWN_MASK;
        }
        // Bit 4 is deliberately ignored, so it produces no Swing modifier.
        if ((modifier & 8) != 0) {
        	swingModifier |= KeyEvent.ALT_DOWN_MASK;
        }
        
        return swingModifier;
    }
    
    /**
     * Delivery is asynchronous, so a listener removed after an event is queued still receives that
     * event if it is copied first.
     */
    private void sendEditorEvent(final EditorEvent event) {
        // Deliver events to the listeners on the Swing event thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The listener list is copied before iterating so a listener that adds or removes
                // listeners during delivery does not disturb this loop.
                List editorListeners = new ArrayList(mEditorListeners);
                for (Iterator iterator = editorListeners.iterator(); iterator.hasNext();) {
                    EditorListener editorListener = (EditorListener)iterator.next();
                    event.send(editorListener);
                }

            }
        });
    }
}
