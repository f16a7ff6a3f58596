/*
 * Broadcasts editor events to any number of registered EditorListeners while being an
 * EditorListener itself, so it can stand in wherever a single listener is expected. Each callback
 * posts a task with SwingUtilities.invokeLater and returns at once; the task later walks the list
 * on the Swing event thread and forwards the same arguments to each listener in registration
 * order. The list is a CopyOnWriteArrayList, so listeners may be added or removed from any thread,
 * even from inside a callback, without disturbing an iteration in progress.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.TextRange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class EditorListeners implements EditorListener {
    /**
     * Each loop iterates a snapshot taken when the task runs, not when the event was posted, so a
     * listener added in between still receives that event; add accepts duplicates, and a listener
     * added twice is called twice.
     */
    final List<EditorListener> mEditorListeners = new CopyOnWriteArrayList<EditorListener>();

    public void addListener(EditorListener listener) {
        mEditorListeners.add(listener);
    }

    /**
     * Removes only the first entry equal to the listener, so one added twice stays registered
     * once.
     */
    public void removeListener(EditorListener listener) {
        mEditorListeners.remove(listener);
    }
    
    public void clearListeners() {
        mEditorListeners.clear();
    }

    /**
     * The call returns before any listener runs, so listeners get the captured stroke later and on
     * the Swing thread, not on the caller's thread.
     */
    @Override
    public void keyPressed(final KeyStroke stroke) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.keyPressed(stroke);
                }
            }
        });
    }
    
    @Override
    public void cursorMoved() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.cursorMoved();
                }
            }
        });
    }
    
    @Override
    public void onContextMenuItemClicked(final String menuItemString) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.onContextMenuItemClicked(menuItemString);
                }
            }
        });
    }
    
    @Override
    public void onAfterPaste(final TextRange range) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.onAfterPaste(range);
                }
            }
        });
    }

    /**
     * Each onContentChanged becomes its own queued task, so a burst of edits produces one delivery
     * per edit, in the order posted.
     */
    @Override
    public void onContentChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (EditorListener listener : mEditorListeners) {
                    listener.onContentChanged();
                }
            }
        });
    }
}
