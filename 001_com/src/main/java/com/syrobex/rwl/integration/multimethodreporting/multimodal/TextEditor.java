/*
 * Plain-text implementation of the Editor interface, built on a JTextArea inside a scroll pane
 * that callers embed through getComponent. Report markup is converted to a displayable form when
 * set, and converted back when read through getReport or getContent. Formatting commands wrap the
 * selection in literal tags. Key presses, caret moves and document changes are relayed to every
 * registered EditorListener. Undo, redo and navigation only log a trace, and field operations do
 * nothing; the first content set is remembered so isDirty can compare against it.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import StringUtilities.StringCheck;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper.TextSize;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.field.FieldType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.commons.lang.StringUtils;

public class TextEditor implements Editor {

	/**
	 * Listeners are called in registration order by the key, caret and document listeners
	 * installed in the constructor; there is no duplicate check, so a listener added twice is
	 * notified twice.
	 */
	final List<EditorListener> mEditorListeners;

	private final JTextArea mTextArea;

	private final JScrollPane mScrollPane;

	/**
	 * Holds the text from the first setContent call, after conversion. It is null until then,
	 * which makes isDirty report false, and later setContent calls do not replace it.
	 */
	private String mInitialContent = null;

	public TextEditor() {
		mTextArea = new JTextArea();
		mTextArea.setDisabledTextColor(SyrobexTheme.getReportViewerForeground());

		mTextArea.addKeyListener(createKeyListener());
		mTextArea.addCaretListener(createCaretListener());
		mTextArea.getDocument().addDocumentListener(createDocumentListener());
		// The scroll pane, not the bare text area, is what getComponent hands out.
		mScrollPane = new JScrollPane(mTextArea);
		mEditorListeners = new ArrayList<EditorListener>();
	}

	@Override
	public void undo() throws EditorException {
		doNoop("No Undo action for this editor...");
	}

	/**
	 * Like the other toggle methods, this always adds a tag pair around the selection through
	 * surroundSelection; it does not look for or remove tags already present.
	 */
	@Override
	public void toggleUnderline() throws EditorException {
		surroundSelection("<u>", "</u>");
	}

	@Override
	public void toggleSubSection() throws EditorException {
		surroundSelection("<ss>", "</ss>");
	}

	@Override
	public void toggleSection() throws EditorException {
		surroundSelection("<s>", "</s>");
	}

	@Override
	public void toggleUnorderedList() throws EditorException {
		surroundSelection("<l>", "</l>");
	}

	@Override
	public void toggleOrderedList() throws EditorException {
		surroundSelection("<ol>", "</ol>");
	}

	@Override
	public void toggleItalic() throws EditorException {
		surroundSelection("<i>", "</i>");
	}

	@Override
	public void toggleBold() throws EditorException {
		surroundSelection("<b>", "</b>");
	}

	@Override
	public void setTextSize(TextSize size) throws EditorException {
		final Font font = mTextArea.getFont();
		// The percentage is scaled to a 10-point base: 150 percent gives 1.5 * 10 = 15 points.
		// deriveFont keeps the face and style.
		final float fontSize = ((float) size.getPercentage() / 100F) * 10F;
		mTextArea.setFont(font.deriveFont(fontSize));
	}

	@Override
	public void resetContent() throws EditorException {
		// Blank text skips the XML conversion in setContent; if this is the first setContent call,
		// the empty text becomes the baseline for isDirty.
		setContent(EditorContent.newCdaContent(""));
	}

	@Override
	public void setTemplate(EditorContent template) throws EditorException {
		setContent(template);
	}

	@Override
	public void setEnabled(boolean enabled) throws EditorException {
		mTextArea.setEnabled(enabled);
	}

	@Override
	public void redo() throws EditorException {
		doNoop("No Redo action for this editor...");
	}

	@Override
	public void navigateToPreviousSection() throws EditorException {
		doNoop("No previous section for this editor...");
	}

	@Override
	public void navigateToPreviousField() throws EditorException {
		doNoop("No previous field for this editor...");
	}

	@Override
	public void navigateToNextSection() throws EditorException {
		doNoop("No next section for this editor...");
	}

	@Override
	public void navigateToNextField() throws EditorException {
		doNoop("No next field for this editor...");
	}

	@Override
	public void setContent(EditorContent content) throws EditorException {
		try {
			String text = content.getContent();
			// Blank text is shown as it stands, without calling the conversion.
			if (!StringCheck.isStringBlank(text)) {
				text = XmlUtilities.toDisplayableFormat(text);
			}
			mTextArea.setText(text);
			// Moves the caret to the top so the start of the report is visible after loading.
			mTextArea.setCaretPosition(0);
			if (mInitialContent == null) {
				mInitialContent = text;
			}
		} catch (Exception e) {
			// Any failure, including a conversion error, is logged and swallowed: the text area
			// keeps its previous text and callers see no EditorException.
			DebugUtilities.printException("Unable to format and set the content in the editor", e);
		}
	}

	@Override
	public void insertField(FieldType type, String id, String title) {
		// We can't do this with the raw text editor...
	}

	@Override
	public void insertText(String text) throws EditorException {
		// Inserts the text as given at the caret, with no format conversion, and does not replace
		// any selection.
		final int caretPosition = mTextArea.getCaretPosition();
		mTextArea.insert(text, caretPosition);
	}

	@Override
	public void insertTable(TableConfiguration configuration) throws EditorException {
		if (configuration != null) {
			String selectedText = mTextArea.getSelectedText();
			if (selectedText == null) {
				selectedText = ""; //$NON-NLS-1$
			}
			// The selection is replaced by the configuration's string form followed by the
			// selected text in brackets; selecting abc gives that string plus " - [abc]", and no
			// selection gives empty brackets. A null configuration changes nothing.
			mTextArea.replaceSelection(configuration + " - [" + selectedText + "]"); //$NON-NLS-1$//$NON-NLS-2$
		}
	}

	@Override
	public TextRange insertContent(EditorContent content, boolean keepSelection) throws EditorException {
		// If conversion fails the empty string stays, so nothing is inserted and the returned
		// range is empty at the caret.
		String displayable = "";
		try {
			displayable = XmlUtilities.toDisplayableFormat(content.getContent());
		} catch (Exception e) {
			DebugUtilities.printException("Unable to format XML content.", e);
		}
		final int start = mTextArea.getCaretPosition();
		insertText(displayable);
		// The range starts where the caret was before insertion and spans the inserted text's
		// length from there.
		return new EditorTextRange(start, start + displayable.length());
	}

	@Override
	public EditorContent getReport() throws EditorException {
		// An empty document is an empty report, as setContent sets blank text as it stands.
		if (isDocumentEmpty()) {
			return EditorContent.newCdaContent("");
		}
		try {
			// Turns the displayed text back into report markup; on an IOException it is logged and
			// reported to the caller as an EditorException.
			return EditorContent.newCdaContent(XmlUtilities.fromDisplayableFormat(mTextArea.getText()));
		} catch (IOException e) {
			DebugUtilities.printException("Unable to format back the displayed report.", e);
			throw new EditorException("Unable to format back the displayed report.", e);
		}
	}

	@Override
	public EditorContent getContent() throws EditorException {
		// Same result as getReport: the whole document converted back to markup.
		return getReport();
	}

	@Override
	public Component getComponent() {
		return mScrollPane;
	}

	@Override
	public void addEditorListener(EditorListener listener) {
		mEditorListeners.add(listener);
	}

	@Override
	public boolean isCursorInField() throws EditorException {
		return false;
	}

	@Override
	public void replaceContent(TextRange range, EditorContent content) throws EditorException {
		// Only EditorTextRange instances are accepted; any other TextRange type fails the cast
		// with a ClassCastException.
		final EditorTextRange codeRange = (EditorTextRange) range;

		// The content string is inserted as it stands, without the displayable conversion that
		// setContent applies.
		mTextArea.replaceRange(content.getContent(), codeRange.getStart(), codeRange.getEnd());
	}

	@Override
	public TextRange getCurrentFieldRange() throws EditorException {
		// This editor has no fields, so the field range is just the selection, the same as
		// getCurrentRange; with no selection, start equals end at the caret.
		return new EditorTextRange(mTextArea.getSelectionStart(), mTextArea.getSelectionEnd());
	}

	@Override
	public void setAdditionalContextMenuItems(List additionalContextMenuItems) {
		// We can't do this with the raw text editor...
	}

	@Override
	public EditorContent getContent(TextRange range) throws EditorException {
		try {
			EditorTextRange codeRange = (EditorTextRange) range;
			// The length is end minus start, so the end offset is exclusive: start 2 and end 5
			// read three characters.
			return EditorContent.newCdaContent(mTextArea.getText(codeRange.getStart(), codeRange.getEnd() - codeRange.getStart()));
		} catch (BadLocationException e) {
			DebugUtilities.printException("Unable to get the text from the editor", e);
			e.printStackTrace();
		}
		// An invalid range is logged and yields empty content rather than an exception.
		return EditorContent.newCdaContent("");
	}

	@Override
	public TextRange getCurrentRange() throws EditorException {
		return new EditorTextRange(mTextArea.getSelectionStart(), mTextArea.getSelectionEnd());
	}

	@Override
	public TextRange getContentRange() throws EditorException {
		// The end is length minus one: a ten-character text gives 0 to 9, and empty text gives 0
		// to -1.
		return new EditorTextRange(0, mTextArea.getText().length() - 1);
	}

	@Override
	public void selectRange(TextRange range) throws EditorException {
		EditorTextRange codeRange = (EditorTextRange) range;
		// Only EditorTextRange is accepted here as well; the range's start and end become the
		// selection.
		mTextArea.select(codeRange.getStart(), codeRange.getEnd());
	}

	private DocumentListener createDocumentListener() {
		return new DocumentListener() {

			@Override
			public void removeUpdate(DocumentEvent e) {
				// Every insertion, removal and attribute change is reported, including those made
				// by setContent and by the tag and insert methods.
				fireContentChanged();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				fireContentChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fireContentChanged();
			}
		};
	}

	private CaretListener createCaretListener() {
		return new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				// Fires on caret and selection changes, including programmatic ones such as
				// setCaretPosition in setContent.
				for (EditorListener listener : mEditorListeners) {
					listener.cursorMoved();
				}
			}
		};
	}

	private KeyAdapter createKeyListener() {
		return new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				for (EditorListener listener : mEditorListeners) {
					// Each press is passed on as the KeyStroke built from the event.
					listener.keyPressed(KeyStroke.getKeyStrokeForEvent(keyEvent));
				}
			}
		};
	}

	final void fireContentChanged() {
		for (EditorListener listener : mEditorListeners) {
			listener.onContentChanged();
		}
	}

	private void surroundSelection(String tagOpen, String tagClose) {
		String selectedText = mTextArea.getSelectedText();
		if (selectedText == null) {
			selectedText = "";
		}
		// With no selection an empty pair is inserted at the caret, e.g. "<b></b>"; with word
		// selected the result is "<b>word</b>".
		mTextArea.replaceSelection(tagOpen + selectedText + tagClose);
	}

	/**
	 * Shared by undo, redo and the navigation methods: it logs the message as a trace and changes
	 * nothing.
	 */
	private static void doNoop(String message) {
		DebugUtilities.printTrace(message);
	}

	@Override
	public boolean isDocumentEmpty() throws EditorException {
		// Whitespace-only text counts as empty, which is also when getReport returns empty content
		// without converting.
		return StringUtils.isBlank(mTextArea.getText());
	}

	@Override
	public boolean isSelectionAtStartOfDocument() throws EditorException {
		// Only the caret offset is checked, not the selection start.
		return mTextArea.getCaretPosition() == 0;
	}

	@Override
	public boolean isStartOfDocument(TextRange range) throws EditorException {
		return (((EditorTextRange) range).getStart() == 0);
	}

	@Override
	public boolean isEndOfDocument(TextRange range) throws EditorException {
		// Uses the same length-minus-one end as getContentRange, so a range from getContentRange
		// is recognised as reaching the end.
		return (((EditorTextRange) range).getEnd() == mTextArea.getText().length() - 1);
	}

	@Override
	public void fieldSafeDelete(boolean safeDelete) throws EditorException {

	}

	@Override
	public PreferenceNodeInterface getRelativeRootPreferenceNode() {
		// Returns a new NullPreferenceNodeInterface on each call.
		return new NullPreferenceNodeInterface();
	}

	@Override
	public void dispose() {
		// nothing to do
	}

	@Override
	public boolean isDirty() {
		if (mInitialContent == null) {
			return false; // No content has been set yet
		} else {
			// Compares the current text with the first content set, so edits that restore that
			// exact text make the editor clean again.
			return !StringCheck.stringsEqual(mInitialContent, mTextArea.getText());
		}
	}
}
