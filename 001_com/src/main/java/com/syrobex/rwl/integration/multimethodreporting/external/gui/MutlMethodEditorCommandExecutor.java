/*
 * Carries out template selection and quick-text insertion on the report editor, then tells
 * registered listeners what happened. Each command is queued with SwingUtilities.invokeLater, so
 * callers on any thread return at once and the editor work runs later on the event dispatch
 * thread. Listeners are notified only when the editor step does not throw. For templates, they are
 * also notified only when setSelectedTemplate returns true. fireCommandEvent must run on the event
 * dispatch thread, which both command paths satisfy.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutor;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

final class MutlMethodEditorCommandExecutor implements EditorCommandExecutor {

    final ReportEditor mReportEditor;
    /**
     * Listeners are only appended here, never removed. A listener added twice is notified twice
     * per event.
     */
    private final List mCommandExecutorListeners;

    public MutlMethodEditorCommandExecutor(ReportEditor reportEditor) {
        mReportEditor = reportEditor;
        mCommandExecutorListeners = new ArrayList();
    }

    @Override
    public void addEditorCommandExecutorListener(EditorCommandExecutorListener listener) {
        mCommandExecutorListeners.add(listener);
    }

    @Override
    public void selectReportTemplate(final MultiMethodDictationTemplate template) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // No listener event is sent when this returns false.
                    if (mReportEditor.setSelectedTemplate(template, true, false)) {
                        fireCommandEvent(new CommandEvent() {
                            @Override
                            public void send(EditorCommandExecutorListener listener) {
                                listener.reportTemplateSelected(template);
                            }
                        });
                    }
                } catch (EditorException ex) {
                    DebugUtilities.printException("Unable to select template " + template, ex);
                }
            }
        });
    }

    @Override
    public void insertQuickText(final MultiMethodQuickText text) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    // If insertion throws, the catch below logs it and no quickTextInserted event
                    // is sent.
                    mReportEditor.insertQuickTextIntoEditor(text);
                    fireCommandEvent(new CommandEvent() {
                        @Override
                        public void send(EditorCommandExecutorListener listener) {
                            listener.quickTextInserted(text);
                        }
                    });
                } catch (EditorException ex) {
                    DebugUtilities.printException("Unable to insert quick text " + text, ex);
                }
            }
        });
    }

    final void fireCommandEvent(CommandEvent event) {
        // Checks that the call is on the event dispatch thread, where both queued runnables
        // already run.
        EventQueueUtilities.ensureEventDispatcherThread();
        // Iterates over a copy, so a listener that registers another listener during dispatch does
        // not disturb the loop. The new listener first hears the next event.
        Iterator iterator = new ArrayList(mCommandExecutorListeners).iterator();
        while (iterator.hasNext()) {
            EditorCommandExecutorListener listener = (EditorCommandExecutorListener) iterator.next();
            event.send(listener);
        }
    }

    /**
     * One callback per listener, letting both commands share the iteration in fireCommandEvent.
     */
    interface CommandEvent {

        public void send(EditorCommandExecutorListener listener);

    }
}
