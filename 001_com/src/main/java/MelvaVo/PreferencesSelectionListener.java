/*
 * Replaces the preference editor's table model so the table shows the preferences of the tree node
 * just selected.
 */
package MelvaVo;

import java.util.prefs.Preferences;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;

class PreferencesSelectionListener implements TreeSelectionListener
{
	final UserPreferenceXmlEditor dialog;

	PreferencesSelectionListener(UserPreferenceXmlEditor dialog)
	{
		this.dialog = dialog;
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		try
		{
			// A node that is not a PrefTreeNode throws ClassCastException, which empties the table
			// with a default model rather than leaving the previous node's entries showing.
			PrefTreeNode node = (PrefTreeNode) e.getPath().getLastPathComponent();
			Preferences preferences = node.getPreferences();
			dialog.table.setModel(new PreferencesTableModel(dialog, preferences));
		}
		catch (ClassCastException ex)
		{
			System.out.println("Node not PrefTreeNode!");
			dialog.table.setModel(new DefaultTableModel());
		}
	}
}
