/*
 * Modal dialog laid out entirely in its constructor, with the preference tree and a value table in
 * a horizontal split and a Close button below.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Browses and edits the user's stored preferences: the node tree on the left, the selected node's
 * keys and values on the right.
 */
public class UserPreferenceXmlEditor extends JDialog
{
	/**
	 * Child node under the user preference root that the tree starts from; Preferences.node
	 * creates it if it does not exist yet.
	 */
	static final String ROOT_NODE_PATH = "Syrobex Medical Systems";

	final JTable table = new JTable();
	private final JTree tree;

	public UserPreferenceXmlEditor(Frame owner, String title)
	{
		// The true argument makes the dialog modal, so setVisible blocks its caller until the
		// dialog closes.
		super(owner, title, true);
		tree = new JTree(new PrefTreeNode(Preferences.userRoot().node(ROOT_NODE_PATH)));
		tree.addTreeSelectionListener(new PreferencesSelectionListener(this));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(table));
		split.setDividerLocation(250);

		JButton close = new JButton("Close");
		close.addActionListener(new DisposeActionListener(this));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(new Dimension(800, 500));
	}
}
