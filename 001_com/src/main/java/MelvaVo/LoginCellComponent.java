package MelvaVo;

import com.syrobex.viewer.launcher.Bookmark2;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Draws one entry of the login table: its icon and name, and, for the entry being edited, the
 * login form below them (with the message and password reset link for a launcher).
 */
class LoginCellComponent {

	private final LoginTable table;
	private final LoginFormComponents form;

	LoginCellComponent(LoginTable table) {
		this(table, null);
	}

	LoginCellComponent(LoginTable table, LoginFormComponents form) {
		this.table = table;
		this.form = form;
	}

	/** An entry as listed: highlighted when selected or under the pointer. */
	JComponent renderCell(LauncherEntryItem entry, int row) {
		JPanel panel = createHeader(entry);
		boolean highlighted = table.isRowSelected(row) || table.isHoverRow(row);
		panel.setBackground(highlighted ? table.getSelectionBackground() : table.getBackground());
		panel.setForeground(highlighted ? table.getSelectionForeground() : table.getForeground());
		return panel;
	}

	/** The edited entry, with the user name, password and login button. */
	JComponent renderSelectedCell(LauncherEntryItem entry, int row, boolean launcher) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(table.getSelectionBackground());
		panel.add(createHeader(entry), BorderLayout.NORTH);

		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 2));
		fields.setOpaque(false);
		fields.setBorder(BorderFactory.createEmptyBorder(0, 44, 4, 8));
		fields.add(form.getUserNameBox());
		fields.add(form.getPasswordField());
		fields.add(form.getLoginButton());
		if (launcher) {
			fields.add(form.getLauncherPanel().getComponent());
			fields.add(form.getResetPasswordLink().getComponent());
		}
		panel.add(fields, BorderLayout.CENTER);
		return panel;
	}

	private JPanel createHeader(LauncherEntryItem entry) {
		JPanel header = new JPanel(new BorderLayout());
		header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		JLabel label = new JLabel(getName(entry), entry.getIcon(), JLabel.LEADING);
		label.setIconTextGap(6);
		header.add(label, BorderLayout.CENTER);
		return header;
	}

	private static String getName(LauncherEntryItem entry) {
		Object item = entry.getItem();
		return item instanceof Bookmark2 ? ((Bookmark2) item).getDisplayName() : String.valueOf(item);
	}
}
