/*
 * Copies the description field's text into the edit panel's model on each insert or removal, then
 * fires the panel's edit listeners.
 */
package MelvaVo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DescriptionFieldListener implements DocumentListener {
	final ProtocolEditPanel editor;

	DescriptionFieldListener(final ProtocolEditPanel editor) {
		this.editor = editor;
	}

	/**
	 * Attribute changes leave the text as it was, so there is nothing to push.
	 */
	public void changedUpdate(final DocumentEvent e) {
		// unused
	}

	public void insertUpdate(final DocumentEvent e) {
		pushDescription();
	}

	public void removeUpdate(final DocumentEvent e) {
		pushDescription();
	}

	private void pushDescription() {
		editor.model.setDescription(editor.descriptionField.getText());

		editor.notifyListeners();
	}
}
