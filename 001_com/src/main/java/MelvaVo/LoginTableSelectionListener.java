package MelvaVo;

import StringUtilities.StringCheck;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for changes to selections on the editor table.  When a
 * selection is made, focus moves to the matching login field.
 */
class LoginTableSelectionListener implements ListSelectionListener {

	/** The table being listened to. */
	final LoginTable table;

	/**
	 * Creates a new <i>LoginTableSelectionListener</i>
	 *
	 * @param t The table to listen to
	 */
	LoginTableSelectionListener(LoginTable t) {
		table = t;
	}

	/**
	 * Invoked when the table's selection changes.  Focuses the password field
	 * for a launcher entry whose user name is already filled in, otherwise the
	 * user name field.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		LauncherEntryItem entry = table.getSelectedEntry();
		if (entry == null) {
			return;
		}

		// With a user name already filled in on a launcher entry, only the password is left to
		// type.
		if (entry.isLauncher() && !StringCheck.isStringBlank(table.form.getUserNameBox().getText())) {
			table.form.getPasswordField().requestFocus();
		} else {
			table.form.getUserNameBox().requestFocus();
		}

	}

}
