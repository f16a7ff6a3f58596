package MelvaVo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Draws one entry of the login table: its icon and name, and, for the entry being edited, the
 * login form below them (with the message and password reset link for a launcher).
 */
class LoginCellComponent {

	private final LoginTable table;
	private final LoginFormComponents form;

	LoginCellComponent(LoginTable table) {
		this.table = table;
		this.form = null;
	}

	/**
	 * The edited row follows the login message's height (LoginTable.updateRowHeight). That height
	 * depends on the message's width, known once the row is laid out: it is taken again then.
	 */
	LoginCellComponent(LoginTable table, LoginFormComponents form) {
		this.table = table;
		this.form = form;
		form.getLauncherPanel().addListener(() -> {
			table.editSelectedRow();
			SwingUtilities.invokeLater(table::editSelectedRow);
		});
	}

	/** An entry as listed: highlighted when selected or under the pointer. */
	JComponent renderCell(LauncherEntryItem entry, int row) {
		JPanel panel = createHeader(entry);
		boolean highlighted = table.isRowSelected(row) || table.isHoverRow(row);
		panel.setBackground(highlighted ? table.getSelectionBackground() : table.getBackground());
		panel.setForeground(highlighted ? table.getSelectionForeground() : table.getForeground());
		return panel;
	}

	/**
	 * The edited entry, with the user name, password (a launcher only: working offline takes no
	 * password) and login button in rows of equal height, then a launcher's message and password
	 * reset link at their own heights, which LoginTable adds to the row's height.
	 */
	JComponent renderSelectedCell(LauncherEntryItem entry, int row, boolean launcher) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(table.getSelectionBackground());
		JPanel header = createHeader(entry);
		header.setOpaque(false);
		header.setForeground(table.getSelectionForeground());
		panel.add(header, BorderLayout.NORTH);

		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 2));
		fields.setOpaque(false);
		fields.setBorder(BorderFactory.createEmptyBorder(0, 44, 4, 8));
		fields.add(form.getUserNameBox());
		if (launcher) {
			fields.add(form.getPasswordField());
		}
		fields.add(form.getLoginButton());
		panel.add(fields, BorderLayout.CENTER);
		if (launcher) {
			JPanel messages = new JPanel(new BorderLayout());
			messages.setOpaque(false);
			messages.setBorder(BorderFactory.createEmptyBorder(0, 44, 0, 8));
			messages.add(form.getLauncherPanel().getComponent(), BorderLayout.NORTH);
			messages.add(form.getResetPasswordLink().getComponent(), BorderLayout.SOUTH);
			panel.add(messages, BorderLayout.SOUTH);
		}
		return panel;
	}

	private JPanel createHeader(LauncherEntryItem entry) {
		JPanel header = new JPanel(new BorderLayout());
		header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		JLabel label = new JLabel(getName(entry), entry.getIcon(), JLabel.LEADING);
		label.setIconTextGap(6);
		// No colour of its own: the name takes the row's from the header panel.
		label.setForeground(null);
		header.add(label, BorderLayout.CENTER);
		return header;
	}

	/** A bookmark without a title or host name (one given by -baseURL) shows its address. */
	private static String getName(LauncherEntryItem entry) {
		return String.valueOf(entry.getItem());
	}
}
