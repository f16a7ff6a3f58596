/*
 * Button panel that adds one extra button to the base set. A row can be modified only when it is
 * not the default, and the extra button is enabled only while the selected row does not match the
 * monitors.
 */
package MelvaVo;

import java.awt.GridLayout;

import javax.swing.JButton;

public class DefaultButtonPanel extends ButtonPanel {

	private JButton defaultButton = null;

	public DefaultButtonPanel(JButton refreshButton,
			JButton setDefaultButton, 
			JButton createButton,
			JButton cloneButton, 
			JButton deleteButton, JButton defaultButton) {
		super(refreshButton, setDefaultButton, createButton, cloneButton,
				deleteButton);

		this.defaultButton = defaultButton;

		// A grid of six rows and one column with a 5-pixel vertical gap, which leaves room for the
		// button added next.
		getButtonPanel().setLayout(new GridLayout(6, 1, 0, 5));

		getButtonPanel().add(this.defaultButton);
	}

	@Override
	public void updateState(TemplateRow item) {
		super.updateState(item);
		// With no selection, only the base class updates state, and the extra button keeps
		// whatever enabled state it had.
		if (item == null) {
			return;
		}

		defaultButton.setEnabled(!item.hasMatchingMonitors());
	}

	@Override
	protected boolean canModify(TemplateRow attributeItem) {
		return !attributeItem.isDefault();
	}
}
