/*
 * Builds EditorCtrlTask objects, each an anonymous class whose execute method runs one operation
 * against an ICdsEditorCtrl: loading or saving document XML, inserting text, fragments and tables,
 * toggling formatting, and querying selection, field and document boundaries. Each task captures
 * its arguments when it is created and touches the editor only when execute is later called with a
 * control. A caller-supplied TextRange must be a MultiModalEditorTextRange, which extractTextRange
 * unwraps to the underlying ITextRange. Field detection copies the selection, walks pointers out
 * to the surrounding field begin and end marks, and compares screen coordinates to decide whether
 * the selection lies inside. Command tasks return null, while query tasks return a String, a
 * Boolean or a wrapped TextRange.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.editor;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager.EditorCtrlTask;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorTextRange;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalReportTemplateUtils;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.anymodaleditctrl2.ICdsEditorDocument;
import com.mmodal.anymodaleditctrl2.ITextPointer;
import com.mmodal.anymodaleditctrl2.ITextRange;

import ezjcom.JComException;

import java.util.List;

/**
 * Holds only static factories and helpers with no shared state, so tasks built here can be created
 * freely and run in any order the caller chooses.
 */
public class MultiModalEditorTaskUtils {

    public static EditorCtrlTask createSetTemplateTask(final EditorContent content) {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // The same XML string is first set as the document model and then given again as
                // the section templates, and only after both steps is the caret placed on the
                // first field or section.
                editorCtrl.GetVisibleDocument().SetDocumentModelAsXmlString(content.getContent(), "", "");
                editorCtrl.GetVisibleDocument().InsertSectionTemplatesAsXmlString(content.getContent());
                MultiModalEditorUtils.goToFirstFieldOrSection(editorCtrl);
                return null;
            }
        };
    }

    public static EditorCtrlTask createLoadDocumentTask(final EditorContent content) {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // Reset clears the control before the document set is loaded, so nothing from an
                // earlier document is left behind; the caret is then moved as in the template
                // task.
                editorCtrl.Reset();
                editorCtrl.LoadDocumentSetAsXmlString(content.getContent());
                MultiModalEditorUtils.goToFirstFieldOrSection(editorCtrl);
                return null;
            }
        };
    }

    public static EditorCtrlTask createInsertCdsFragmentTask(final String content, final boolean moveToEndOfNewFragment) {
        return new EditorCtrlTask() {
            @Override
            public TextRange execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // The fragment goes in at the current selection, and the returned wrapper holds
                // this same range object, so when moveToEndOfNewFragment is true the caller gets a
                // range already collapsed to the end of the new fragment.
                ITextRange range = editorCtrl.GetVisibleDocument().GetSelection();
                range.InsertCdsFragmentAsXmlString(content);
                if (moveToEndOfNewFragment) {
                    moveToEndOfInsertedText(range);
                }
                return new MultiModalEditorTextRange(range);
            }
        };
    }

    public static EditorCtrlTask createInsertTableTask(final TableConfiguration configuration) {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // The table is inserted at the current selection with the row count, column count
                // and style taken from the configuration, and the task returns nothing.
                editorCtrl.GetVisibleDocument().GetSelection().
                        InsertTable(configuration.getRows(), configuration.getColumns(), configuration.getStyle());
                return null;
            }
        };
    }

    public static EditorCtrlTask createToggleSubSectionTask() {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.GetVisibleDocument().GetSelection().ToggleSubSection();
                return null;
            }
        };
    }

    public static EditorCtrlTask createToggleSectionTask() {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.GetVisibleDocument().GetSelection().ToggleSection();
                return null;
            }
        };
    }

    public static EditorCtrlTask createGetReportTextTask() {
        return new EditorCtrlTask() {
            @Override
            public String execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // The task result is the whole document set serialised as one XML string.
                return editorCtrl.SaveDocumentSetAsXmlString();
            }
        };
    }

    public static EditorCtrlTask createInsertTextTask(final String text) {
        return new EditorCtrlTask() {
            @Override
            public Object execute(final ICdsEditorCtrl editorCtrl) throws Exception {
                // Unlike the fragment task, this always collapses the range to the end of the new
                // text so that later input continues after it.
                ITextRange range = editorCtrl.GetVisibleDocument().GetSelection();
                range.InsertText(text);
                moveToEndOfInsertedText(range);
                return null;
            }
        };
    }

    public static EditorCtrlTask createToggleBoldTask() {
        return new EditorCtrlTask() {
            @Override
            public Object execute(final ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.GetVisibleDocument().GetSelection().ToggleBold();
                return null;
            }
        };
    }

    public static EditorCtrlTask createToggleUnderlineTask() {
        return new EditorCtrlTask() {
            @Override
            public Object execute(final ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.GetVisibleDocument().GetSelection().ToggleUnderline();
                return null;
            }
        };
    }

    public static EditorCtrlTask createToggleListTask() {
        return new EditorCtrlTask() {
            @Override
            public Object execute(final ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.GetVisibleDocument().GetSelection().ToggleList();
                return null;
            }
        };
    }

    public static EditorCtrlTask createToggleItalicTask() {
        return new EditorCtrlTask() {
            @Override
            public Object execute(final ICdsEditorCtrl editorCtrl) throws Exception {
                editorCtrl.GetVisibleDocument().GetSelection().ToggleItalic();
                return null;
            }
        };
    }

    public static EditorCtrlTask createReplaceCdsFragmentTask(final TextRange range, final String fragment) {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // An IllegalArgumentException from unwrapping a wrong range type is not turned
                // into an EditorException; only the two editor calls below are wrapped.
                ITextRange textRange = extractTextRange(range);
                try {
                    // Deletion empties the range first, so the fragment below takes its place; a
                    // failure here stops the task before anything is inserted.
                    textRange.Delete();
                } catch (Exception e) {
                    throw new EditorException("Unable to delete current range", e);
                }
                try {
                    textRange.InsertCdsFragmentAsXmlString(fragment);
                } catch (Exception e) {
                    // The message includes the whole fragment, which helps tell a rejected
                    // fragment apart from a failed delete.
                    throw new EditorException("Unable insert Xml fragment: " + fragment, e);
                }
                return null;
            }
        };
    }

    public static EditorCtrlTask createSetAdditionalContextMenuItemsTask(final List menuItems) {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // Items are joined with tab characters into one string through each element's
                // toString; an empty list gives an empty string, and a null element makes Guava's
                // Joiner throw NullPointerException.
                editorCtrl.SetCustomContextMenuItems(Joiner.on("\t").join(menuItems));
                return null;
            }
        };
    }

    public static EditorCtrlTask createIsInFieldTask() {
        return new EditorCtrlTask() {
            @Override
            public Boolean execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // True only when getFieldRange finds a field that encloses both ends of the
                // current selection.
                return getCurrentFieldRange(editorCtrl) != null;
            }
        };
    }

    public static EditorCtrlTask createGetCurrentRangeTask() {
        return new EditorCtrlTask() {
            @Override
            public TextRange execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // The visible selection is wrapped directly, with no Duplicate, unlike the field
                // and document range tasks below.
                ITextRange range = editorCtrl.GetVisibleSelection();
                return new MultiModalEditorTextRange(range);
            }
        };
    }

    public static EditorCtrlTask createGetTextTask(final TextRange range) {
        return new EditorCtrlTask() {
            @Override
            public String execute(ICdsEditorCtrl editorCtrl) throws Exception {
                ITextRange textRange = extractTextRange(range);
                // A collapsed range, with begin and end on the same character, gives a simple CDS
                // fragment built from an empty string instead of asking the control for the
                // fragment XML.
                if (textRange.GetBegin().IsAtSameCharacterPosition(textRange.GetEnd())) {
                    return MultiModalReportTemplateUtils.createSimpleCdsFragment("");
                }
                return textRange.GetCdsFragmentAsXmlString();
            }
        };
    }

    public static EditorCtrlTask createSelectRangeTask(final TextRange range) {
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // Selecting the given range makes it the visible selection in the editor.
                ITextRange textRange = extractTextRange(range);
                textRange.Select();
                return null;
            }
        };
    }
    
    public static EditorCtrlTask createGetCurrentFieldRangeTask() {
        return new EditorCtrlTask() {
            @Override
            public TextRange execute(ICdsEditorCtrl editorCtrl) throws Exception {
                ITextRange range = getCurrentFieldRange(editorCtrl);
                // Null here means the selection is not inside a field, and this null becomes the
                // task result.
                if (range == null) {
                    return null;
                }
                // Duplicate gives the wrapper its own range object, apart from the one
                // getFieldRange adjusted.
                return new MultiModalEditorTextRange(range.Duplicate());
            }
        };
    }

    public static EditorCtrlTask createGetDocumentRangeTask() {
        return new EditorCtrlTask() {
            @Override
            public TextRange execute(ICdsEditorCtrl editorCtrl) throws Exception {
                ITextRange range = getDocumentRange(editorCtrl);
                return new MultiModalEditorTextRange(range.Duplicate());
            }
        };
    }
    
    public static EditorCtrlTask createIsDocumentEmptyTask() {
        return new EditorCtrlTask() {
            @Override
            public Boolean execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // Two cases count as empty without checking any text: no visible document, and no
                // pointer obtainable from the document.
                ICdsEditorDocument document = editorCtrl.GetVisibleDocument();
                
                if (document == null) {
                    DebugUtilities.printDebug("createIsDocumentEmptyTask() found null VisibleDocument, returning true");
                    return true;
                }
                
                // Coordinates 0,0 only serve to get some pointer into the document; both pointers
                // are moved to the document ends afterwards, so the starting spot does not affect
                // the result.
                ITextPointer startPointer = document.GetTextPointerFromCoords(0, 0);
                if (startPointer == null) {
                    // No text pointer available, treat the document as empty.
                    return true;
                }
                startPointer.MoveToBeginOfDocument();
                ITextPointer endPointer = document.GetTextPointerFromCoords(0, 0);
                endPointer.MoveToEndOfDocument();
                // The document is empty when its begin and end fall on the same character
                // position.
                return startPointer.IsAtSameCharacterPosition(endPointer);
            }
        };
    }

    public static EditorCtrlTask createIsStartOfDocumentTask() {
        return new EditorCtrlTask() {
            @Override
            public Boolean execute(ICdsEditorCtrl editorCtrl) throws Exception {
                // Checks the visible selection rather than a caller-supplied range.
                return isStartOfDocument(editorCtrl.GetVisibleSelection());
            }
        };
    }
    
    public static EditorCtrlTask createIsStartOfDocumentTask(final TextRange range) {
        return new EditorCtrlTask() {
            @Override
            public Boolean execute(ICdsEditorCtrl editorCtrl) throws Exception {
                return isStartOfDocument(extractTextRange(range));
            }
        };
    }

    static boolean isStartOfDocument(ITextRange range) throws JComException {
        // MoveToPrevChar returns false when the begin pointer cannot move back, meaning it already
        // sits at the document start; working on a Duplicate leaves the caller's range unmoved.
        return !(range.Duplicate().GetBegin().MoveToPrevChar());
    }
    
    public static EditorCtrlTask createIsEndOfDocumentTask(final TextRange range) {
        return new EditorCtrlTask() {
            @Override
            public Boolean execute(ICdsEditorCtrl editorCtrl) throws Exception {
                return isEndOfDocument(extractTextRange(range));
            }
        };
    }
    
    static boolean isEndOfDocument(ITextRange range) throws JComException {
        // Mirrors isStartOfDocument: the end pointer of a copy fails to move forward only at the
        // document end.
        return !(range.Duplicate().GetEnd().MoveToNextChar());
    }
    
    public static EditorCtrlTask createFieldSafeDelete(final boolean backspace) {  
        return new EditorCtrlTask() {
            @Override
            public Object execute(ICdsEditorCtrl editorCtrl) throws Exception {
                
                // The most recent edit is undone first, so the field search below runs against the
                // document as it was before that edit.
                editorCtrl.Undo();
                // Backspace looks one character before the selection, and otherwise one character
                // after it, for an enclosing field.
                ITextRange nextCharacterFieldRange = backspace ? getPreviousCharacterFieldRange(editorCtrl) : 
                    getNextCharacterFieldRange(editorCtrl);
                if (nextCharacterFieldRange != null) {
                    deleteField(nextCharacterFieldRange);
                } else {
                    // No field was found, so Redo restores the undone edit; the net effect is
                    // either the whole field removed or the original edit kept.
                    editorCtrl.Redo();
                }
                return null;
            }
        };
    }

    static ITextRange getDocumentRange(ICdsEditorCtrl editorCtrl) throws JComException {
        Preconditions.checkNotNull(editorCtrl, "ICdsEditorCtrl was null");
        ICdsEditorDocument document = editorCtrl.GetVisibleDocument();
        // Working on a Duplicate keeps the visible selection where it is while the copy is
        // stretched to cover the whole document.
        ITextRange documentRange = document.GetSelection().Duplicate();
        documentRange.GetBegin().MoveToBeginOfDocument();
        documentRange.GetEnd().MoveToEndOfDocument();
        return documentRange;
    }

    static void deleteField(ITextRange range) throws JComException {
        // A null range fails here with NullPointerException before any editor call is made.
        Preconditions.checkNotNull(range);
        range.Delete();
    }

    static ITextRange getPreviousCharacterFieldRange(ICdsEditorCtrl editorCtrl) throws JComException {
        // Both ends move back one character, so a collapsed caret becomes a caret one character
        // earlier; at the document start the moves fail and the range stays where it was.
        ITextRange current = editorCtrl.GetVisibleDocument().GetSelection().Duplicate();
        current.GetBegin().MoveToPrevChar();
        current.GetEnd().MoveToPrevChar();
        return getFieldRange(editorCtrl, current);
    }

    static ITextRange getNextCharacterFieldRange(ICdsEditorCtrl editorCtrl) throws JComException {
        ITextRange current = editorCtrl.GetVisibleDocument().GetSelection().Duplicate();
        current.GetBegin().MoveToNextChar();
        current.GetEnd().MoveToNextChar();
        return getFieldRange(editorCtrl, current);
    }

    /**
     * Moving begin onto end collapses the range to its end, and Select makes that collapsed range
     * the visible caret, placed after the inserted content.
     */
    static void moveToEndOfInsertedText(ITextRange range) throws JComException {
        ITextPointer begin = range.GetBegin();
        ITextPointer end = range.GetEnd();
        begin.MoveTo(end);
        range.Select();
    }
    
    static ITextRange getCurrentFieldRange(ICdsEditorCtrl editorCtrl) throws Exception {
        // getFieldRange changes the pointers of the range it is given, so it gets a copy of the
        // selection rather than the selection itself.
        ITextRange current = editorCtrl.GetVisibleDocument().GetSelection().Duplicate();
        return getFieldRange(editorCtrl, current);
    }

    /**
     * Returns the given range stretched to the enclosing field, or null when there is none. For
     * example, with the caret inside a field the begin search finds that field's begin mark and
     * the end search its end mark, and both pointers of current are then moved onto them.
     */
    private static ITextRange getFieldRange(ICdsEditorCtrl editorCtrl, ITextRange current) throws JComException {
        ITextPointer begin = current.GetBegin();
        ITextPointer end = current.GetEnd();
        
        ITextPointer fieldBegin = begin.Duplicate();
        
        // With no field begin before the range, the search goes on only when the visible selection
        // is at the document start, where the nearest field begin may lie ahead of the caret.
        if (!fieldBegin.MoveToPrevFieldBegin()) {
            if (!isStartOfDocument(editorCtrl.GetVisibleSelection())) {
                return null;
            }
            if (!fieldBegin.MoveToNextFieldBegin()) {
                return null;
            }
        }
        ITextPointer fieldEnd = fieldBegin.Duplicate();
        // The end mark is searched from the field begin and not from the range end, so it belongs
        // to the same field that was just found.
        if (!fieldEnd.MoveToNextFieldEnd()) {
            
            // A missing end mark is accepted only at the document end; anywhere else the state is
            // treated as inconsistent and the task fails.
            if (!isEndOfDocument(editorCtrl.GetVisibleSelection())) {
                throw new IllegalStateException("We were not able to find the end of the field, even though we got begin of it.");
            }
            // At the document end, the field end is taken as one character past the range end.
            fieldEnd = end.Duplicate();
            fieldEnd.MoveToNextChar();
        }
        // The begin and end marks found may belong to a field that does not contain the selection,
        // such as an earlier field when the caret is in plain text, so the coordinates are checked
        // before any pointer is changed.
        if (!isRangeInField(current, fieldBegin, fieldEnd)) {
            return null;
        }
        
        // This check only logs a warning and never changes the result.
        checkForDoubleFieldSelection(fieldBegin, fieldEnd);
        
        // current is changed only after every check has passed, so a null result leaves the passed
        // range as it was.
        begin.MoveTo(fieldBegin);
        end.MoveTo(fieldEnd);
        return current;
    }
    
    private static void checkForDoubleFieldSelection(ITextPointer fieldBegin, ITextPointer fieldEnd) throws JComException {
        // The pointers sit one character inside each boundary, so each reads the description of
        // the field on that side of the span.
        ITextPointer firstFieldPointerBegin = fieldBegin.Duplicate();
        firstFieldPointerBegin.MoveToNextChar();
        ITextPointer firstFieldPointerEnd = fieldEnd.Duplicate();
        firstFieldPointerEnd.MoveToPrevChar();
        String firstFieldDescription = getFieldDescription(firstFieldPointerBegin);
        String secondFieldDescription = getFieldDescription(firstFieldPointerEnd);
        
        // A null first description skips the comparison, and a mismatch only logs a warning.
        if ((firstFieldDescription != null) && !firstFieldDescription.equals(secondFieldDescription)) {
            DebugUtilities.printWarning("Found different field descriptions instead of one single field.");
        }
    }
    
    private static String getFieldDescription(ITextPointer begin) {
        String description = null;
        try {
            // A JComException here means no description can be read, and null is returned.
            description = begin.GetFieldDescription();
        } catch (JComException e) {
            // no description available, leave it null
        }
        return description;
    }

    private static boolean isRangeInField(ITextRange range, ITextPointer begin, ITextPointer end) throws JComException {
        // Both ends of the range must lie within the field; one end inside is not enough.
        return isWithin(range.GetBegin(), begin, end) && isWithin(range.GetEnd(), begin, end);
    }
    
    private static boolean isWithin(ITextPointer pointer, ITextPointer fieldBegin, ITextPointer fieldEnd) throws JComException {
        // Positions are compared by on-screen coordinates, with Y taken from GetCoordsY(true),
        // rather than by character offsets.
        return isWithin(
                fieldBegin.GetCoordsX(), 
                fieldBegin.GetCoordsY(true), 
                fieldEnd.GetCoordsX(), 
                fieldEnd.GetCoordsY(true), 
                pointer.GetCoordsX(), 
                pointer.GetCoordsY(true));
    }
    
    /**
     * Compares x only on the boundary lines, and strictly, so a pointer exactly on a boundary is
     * outside. With begin (10,5) and end (40,5), pointer (10,5) gives false and (20,5) gives true.
     * With begin (10,5) and end (30,7), pointer (0,6) gives true, (5,5) false and (35,7) false.
     */
    static boolean isWithin(int beginX, int beginY, int endX, int endY, int pointerX, int pointerY) {
        if (pointerY < beginY) {
            return false;
        }
        if (pointerY > endY) {
            return false;
        }
        if (beginY == endY) {
            return pointerX > beginX && pointerX < endX;
        }
        if (pointerY == beginY) {
            return pointerX > beginX;
        }
        if (pointerY == endY) {
            return pointerX < endX;
        }
        return true;
    }
    
    static ITextRange extractTextRange(final TextRange range) {
        // Any other TextRange type is rejected with IllegalArgumentException. A null range also
        // fails the instanceof test and then throws NullPointerException while the message is
        // built.
        if (!(range instanceof MultiModalEditorTextRange)) {
            throw new IllegalArgumentException("Given range: " + range.getClass() + " should have been " + MultiModalEditorTextRange.class);
        }
        return ((MultiModalEditorTextRange)range).getITextRange();
    }
}
