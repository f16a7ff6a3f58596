/*
 * Creates and configures the editor control on the task executor, and builds EditorCtrlTask
 * objects that run undo, redo and cursor movement against an ICdsEditorCtrl. Movement uses
 * EditorNavigator in three steps. navigate moves the selection's begin pointer and returns true
 * when that move failed at a document boundary. synchEndOfRangeWithBeginning then places the end
 * relative to the begin, and the caller selects the range. Navigation wraps around the document,
 * and moving to the previous section is done by counting sections and stepping forward with
 * wrap-around.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager.EditorCtrlTask;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.PlatformUtilities;
import com.mmodal.anymodaleditctrl2.CdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.ITextPointer;
import com.mmodal.anymodaleditctrl2.ITextRange;

import ezjcom.JComException;

import java.util.concurrent.Callable;

import javax.swing.ImageIcon;

public class MultiModalEditorUtils {

    /**
     * The control is built inside executor.execute. Any exception in the try block is logged and
     * turned into a null result, so callers must check for null rather than expect an exception.
     */
    public static MultiModalEditor createMultiModalEditor(MultiModalTaskExecutor executor)
            throws MultiModalCommunicationException {

        return executor.execute(new Callable<MultiModalEditor>() {

            @Override
            public MultiModalEditor call() {
                DebugUtilities.printTrace("Initializing the MultiMethodReportingManager...");

                // This check sits outside the try block, so the IllegalStateException is not
                // caught below and propagates out of call.
                if (!PlatformUtilities.isWindows()) {
                    throw new IllegalStateException("Cannot create an M*Modal editor if not on Windows.");
                }

                try {
                    CdsEditorCtrl editor = new CdsEditorCtrl();
                    CdsEditorJComEventListener ctrlEventHandler = new CdsEditorJComEventListener();

                    editor.addJComEventListener(ctrlEventHandler);

                    // All later configuration goes through the coerced interface, not the
                    // CdsEditorCtrl object itself.
                    ICdsEditorCtrl editorCtrl = extractEditorInterface(editor);

                    editorCtrl.setContextMenuEnabled(true);
                    editorCtrl.setHighlightRelevantText(true);
                    editorCtrl.SetDefaultListStyles("Arabic", "Arabic");
                    editorCtrl.SetProperty("PTagOnNewLine", "false");
                    editorCtrl.SetProperty("PTagCountOnNewParagraph", "1");

                    DebugUtilities.printTrace("Initialization of MultiMethodReportingManager is done.");

                    return new MultiModalEditor(editor, editorCtrl, ctrlEventHandler, executor);
                } catch (Exception ex) {
                    DebugUtilities.printException("Could not inititialize M*Modal components", ex);
                    return null;
                }
            }
        });
    }

    /**
     * Returns null, since the task has no result beyond running Undo on the control it is given.
     */
    public static EditorCtrlTask createUndoTask() {
        return new EditorCtrlTask() {

            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.Undo();
                return null;
            }
        };
    }

    /**
     * Returns null, since the task has no result beyond running Redo on the control it is given.
     */
    public static EditorCtrlTask createRedoTask() {
        return new EditorCtrlTask() {

            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.Redo();
                return null;
            }
        };
    }

    /**
     * Every icon is requested at 24 by 24 pixels from the shared GuiCache.
     */
    public static ImageIcon loadImage(String imageURL) {
        return GuiCache.loadImage(imageURL, 24, 24);
    }

    /**
     * When navigate reports a boundary, the begin jumps to the opposite end of the document and
     * navigate runs once more. For example, at the last field, MoveToNextFieldBegin fails, the
     * begin goes to the document start, and the first field is found. The second result is
     * ignored, so with no field at all the begin stays at that document end.
     */
    public static EditorCtrlTask createNavigationTask(final EditorNavigator navigator) {
        return new EditorCtrlTask() {

            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                ITextRange range = editorCtrl.GetVisibleDocument().GetSelection();
                boolean hasReachedEnd = navigator.navigate(range);

                if (hasReachedEnd) {
                    DebugUtilities.printTrace("Reached end or beginning of document wrapping.");

                    if (navigator.isGoingForward()) {
                        range.GetBegin().MoveToBeginOfDocument();
                    } else {
                        range.GetBegin().MoveToEndOfDocument();
                    }

                    navigator.navigate(range);
                }

                // The end is placed only after any wrap, so the selection always matches the final
                // begin position.
                navigator.synchEndOfRangeWithBeginning(range);
                range.Select();

                return null;
            }
        };

    }

    /**
     * The begin moves to the document start, then to the next field, or to the next section if no
     * field follows. The range is selected only if one of these moves succeeds. In both cases the
     * end is placed with the field navigator's setRangeOnField.
     */
    static void goToFirstFieldOrSection(ICdsEditorCtrl editorCtrl) throws JComException {
        DebugUtilities.printTrace("Moving cursor to first field or beginning of first section...");
        ITextRange range = editorCtrl.GetVisibleDocument().GetSelection();
        EditorNavigator goToStart = new GoToStartOfDocumentNavigator();
        EditorNavigator nextField = new NextFieldNavigator();
        EditorNavigator nextSection = new NextSectionNavigator();

        goToStart.navigate(range);
        boolean hasReachedEnd = nextField.navigate(range);

        if (hasReachedEnd) {
            hasReachedEnd = nextSection.navigate(range);
        }

        if (!hasReachedEnd) {
            nextField.synchEndOfRangeWithBeginning(range);
            range.Select();
        }
    }

    /**
     * The end is first collapsed onto the begin, so MoveToNextFieldEnd finds the end of the field
     * that starts at the begin.
     */
    static void setRangeOnField(ITextRange range) throws JComException {
        range.GetEnd().MoveTo(range.GetBegin());
        range.GetEnd().MoveToNextFieldEnd();
    }

    public static EditorCtrlTask createPreviousSectionWorkAround() {
        return new EditorCtrlTask() {

            @Override
            public Object execute(ICdsEditorCtrl editor) throws Exception {
                ITextRange range = editor.GetVisibleDocument().GetSelection();
                ITextPointer previousPosition = range.GetBegin().Duplicate();

                // get the number of section in this doc
                range.GetBegin().MoveToBeginOfDocument();
                int numberOfSections = 1;
                // Counting starts at 1 at the document start and adds 1 for each successful move
                // to a next section body.
                while (range.GetBegin().MoveToNextSectionBodyBegin()) {
                    // Acts as a guard against a count that never ends. The task then returns
                    // without moving the cursor back to previousPosition.
                    if (++numberOfSections > 1000) { // we have a problem here
                        DebugUtilities
                                .printError("Error while moving to previous section: could not count the number of section.");
                        return null;
                    }
                }

                // from the starting position, move forward with wrap-around until one section before it
                range.GetBegin().MoveTo(previousPosition);
                // The loop makes numberOfSections minus 2 forward steps. For example, a count of 4
                // gives i = 1 and 2, so two steps.
                for (int i = 1; i < numberOfSections - 1; i++) {
                    // With no next section, the cursor wraps to the document start and enters the
                    // first section body.
                    if (!range.GetBegin().MoveToNextSectionBodyBegin()) {
                        range.GetBegin().MoveToBeginOfDocument();
                        range.GetBegin().MoveToNextSectionBodyBegin();
                    }
                }

                // place the cursor at the beginning of that section's body
                range.GetBegin().MoveToPrevSectionTitleBegin();
                // The cursor collapses and selects at the section title, then moves forward into
                // that section's body and collapses and selects again. This leaves a caret at the
                // body start.
                moveEndToBegin(range);
                range.GetBegin().MoveToNextSectionBodyBegin();
                moveEndToBegin(range);

                return null;
            }
        };
    }

    /**
     * Leaves an empty selection, a caret, at the begin position.
     */
    static void moveEndToBegin(ITextRange range) throws JComException {
        range.GetEnd().MoveTo(range.GetBegin());
        range.Select();
    }

    /**
     * Gets the typed ICdsEditorCtrl interface by coercing the control's dispatch object through
     * JCom.
     */
    static ICdsEditorCtrl extractEditorInterface(CdsEditorCtrl editor) throws JComException {

        return (ICdsEditorCtrl) editor.getICdsEditorCtrlDispatch().JComCoerceObjectToAnotherType(ICdsEditorCtrl.class);
    }

    /**
     * navigate returns true only when the begin could not move. PREVIOUS and NEXT are the values
     * that isGoingForward returns.
     */
    static interface EditorNavigator {

        static final boolean PREVIOUS = false;
        static final boolean NEXT = true;

        boolean isGoingForward();

        boolean navigate(ITextRange range) throws JComException;

        void synchEndOfRangeWithBeginning(ITextRange range) throws JComException;
    }

    /**
     * Reports a boundary when no next field begins after the cursor. The selection then spans the
     * found field.
     */
    public static class NextFieldNavigator implements EditorNavigator {

        @Override
        public boolean navigate(ITextRange range) throws JComException {
            return !range.GetBegin().MoveToNextFieldBegin();
        }

        @Override
        public void synchEndOfRangeWithBeginning(ITextRange range) throws JComException {
            setRangeOnField(range);
        }

        @Override
        public boolean isGoingForward() {
            return NEXT;
        }
    }

    /**
     * Moves backward, but the selection still spans forward from the field begin to that field's
     * end.
     */
    public static class PreviousFieldNavigator implements EditorNavigator {

        @Override
        public boolean navigate(ITextRange range) throws JComException {
            return !range.GetBegin().MoveToPrevFieldBegin();
        }

        @Override
        public void synchEndOfRangeWithBeginning(ITextRange range) throws JComException {
            setRangeOnField(range);
        }

        @Override
        public boolean isGoingForward() {
            return PREVIOUS;
        }
    };

    /**
     * Selects nothing, and leaves a caret at the start of the section body.
     */
    public static class NextSectionNavigator implements EditorNavigator {

        @Override
        public boolean navigate(ITextRange range) throws JComException {
            return !range.GetBegin().MoveToNextSectionBodyBegin();
        }

        @Override
        public void synchEndOfRangeWithBeginning(ITextRange range) throws JComException {
            range.GetEnd().MoveTo(range.GetBegin());
        }

        @Override
        public boolean isGoingForward() {
            return NEXT;
        }
    }

    /**
     * navigate always moves to the document start and returns PREVIOUS (false), so it never
     * reports a boundary. Its synch does nothing.
     */
    static class GoToStartOfDocumentNavigator implements EditorNavigator {

        @Override
        public boolean navigate(ITextRange range) throws JComException {
            range.GetBegin().MoveToBeginOfDocument();
            return PREVIOUS;
        }

        @Override
        public void synchEndOfRangeWithBeginning(ITextRange range) throws JComException {
        }

        @Override
        public boolean isGoingForward() {
            return PREVIOUS;
        }
    };
}
