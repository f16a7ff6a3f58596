/*
 * Exposes the HTML editor as a JavaFX control whose work is all done by a CustomHtmlEditorSkin
 * that the constructor installs. Each public method forwards to that skin, mostly through the
 * skin's handleCommand with an EditorCommand or through a matching skin method. Most calls first
 * assert they run on the FX application thread; the listener, dirty-state, dispose, mode, HL7 data
 * and field-insertion calls do not. The control declares no fields, so content, spell checking and
 * dirtiness are all queried from the skin.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import static com.syrobex.lib.desktoputilities.util.JavaFxUtils.ensureFxApplicationThread;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper.TextSize;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.field.FieldType;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;

import java.util.List;

import javafx.scene.control.Control;

class CustomHtmlEditor extends Control {

	/**
	 * Installing the skin in the constructor means every delegate below can rely on getSkin()
	 * returning this CustomHtmlEditorSkin from construction on.
	 */
	public CustomHtmlEditor(ShortcutQuickTextProvider quickTextProvider, DictionaryProvider dictionaryRetriever,
			boolean useDict, List enabledCommands, String initMode, String initHl7FieldData) {
		setSkin(new CustomHtmlEditorSkin(this, quickTextProvider, dictionaryRetriever, useDict, enabledCommands,
				initMode, initHl7FieldData));
	}

	public String getStrippedHtmlFromBody() {
		ensureFxApplicationThread();
		return getCustomSkin().getStrippedHtmlFromBody();
	}

	public String getRawHtmlFromBody() {
		ensureFxApplicationThread();
		return getCustomSkin().getRawHtmlFromBody();
	}

	public String getCleanedHtmlFromBody() {
		ensureFxApplicationThread();
		return getCustomSkin().getCleanedHtmlFromBody();
	}

	void loadHtmlPage(WebEngineLoadCompleteListener handler) {
		ensureFxApplicationThread();
		getCustomSkin().loadHtmlPage(handler);
	}

	public void insertText(String str) {
		ensureFxApplicationThread();
		getCustomSkin().insertTextAtCursor(str);
	}

	public void insertContent(String html) {
		ensureFxApplicationThread();
		getCustomSkin().insertHtmlAtCursor(html);
	}

	public void setContent(String aContent) {
		ensureFxApplicationThread();
		getCustomSkin().setContent(aContent);
	}

	public void setCarretPosition(int aCaretPosition) {
		ensureFxApplicationThread();
		getCustomSkin().setCarretPosition(aCaretPosition);
	}

	public void toggleBold() {
		ensureFxApplicationThread();
		getCustomSkin().handleCommand(EditorCommand.BOLD);
	}

	public void toggleUnderline() {
		ensureFxApplicationThread();
		getCustomSkin().handleCommand(EditorCommand.UNDERLINE);
	}

	public void toggleItalic() {
		ensureFxApplicationThread();
		getCustomSkin().handleCommand(EditorCommand.ITALIC);
	}

	/**
	 * Runs the UNORDERED_LIST command's own executeCommand on the skin, instead of the skin's
	 * handleCommand used by the other toggles.
	 */
	public void toggleUnorderedList() {
		ensureFxApplicationThread();
		EditorCommand.UNORDERED_LIST.executeCommand(getCustomSkin());
	}

	public void toggleOrderedList() {
		ensureFxApplicationThread();
		getCustomSkin().handleCommand(EditorCommand.ORDERED_LIST);
	}

	public void toggleSection() {
		ensureFxApplicationThread();
		getCustomSkin().toggleSection();
	}

	public void setAutomaticSpellCheck(boolean useSpellChecking) {
		ensureFxApplicationThread();
		getCustomSkin().setSpellCheckingOn(useSpellChecking);
	}

	public boolean isAutomaticSpellCheck() {
		ensureFxApplicationThread();
		return getCustomSkin().isSpellCheckingOn();
	}

	public void addEditorListener(EditorListener aListener) {
		getCustomSkin().addEditorListener(aListener);
	}

	public boolean isDirty() {
		return getCustomSkin().isDirty();
	}

	public void dispose() {
		getCustomSkin().dispose();
	}

	/**
	 * Unchecked cast: if a different Skin were set on this control, every delegating method would
	 * throw ClassCastException.
	 */
	private CustomHtmlEditorSkin getCustomSkin() {
		return (CustomHtmlEditorSkin) getSkin();
	}

	public void setMode(String newMode) {
		getCustomSkin().setMode(newMode);
	}

	public void setHl7FieldData(String hl7FieldData) {
		getCustomSkin().setHl7FieldData(hl7FieldData);
	}

	public void insertField(FieldType fieldType, String labelText, String fieldValue) {
		getCustomSkin().insertField(fieldType, labelText, fieldValue);
	}

	public void setTextSize(TextSize newSize) {
		ensureFxApplicationThread();
		getCustomSkin().setTextSize(newSize);
	}
}
