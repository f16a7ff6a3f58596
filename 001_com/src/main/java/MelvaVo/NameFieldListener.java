/*
 * Copies the name field's text into the edit panel's model after each insert or removal, then
 * fires the panel's edit listeners, so the model follows every keystroke.
 */
package MelvaVo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NameFieldListener implements DocumentListener {
	final ProtocolEditPanel editor;

	NameFieldListener(final ProtocolEditPanel editor) {
		this.editor = editor;
	}

	public void changedUpdate(final DocumentEvent e) {
		// unused
	}

	public void insertUpdate(final DocumentEvent e) {
		pushName();
	}

	public void removeUpdate(final DocumentEvent e) {
		pushName();
	}

	private void pushName() {
		editor.model.setName(editor.nameField.getText());

		editor.notifyListeners();
	}
}
