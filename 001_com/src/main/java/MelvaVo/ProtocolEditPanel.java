/*
 * Builds a one-row form with name and description fields for a protocol definition and keeps the
 * model in step with them. Document listeners on both fields write each edit into the model and
 * then call notifyListeners. That call fires every registered EditListener in the order it was
 * added.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ProtocolEditPanel {
	final NamedProtocolDefinition model;
	/**
	 * Holds only EditListener instances added through addListener; a listener added twice is
	 * notified twice.
	 */
	private final List listeners = new ArrayList();

	private JPanel panel;
	JTextField nameField;
	JTextField descriptionField;

	public ProtocolEditPanel(final NamedProtocolDefinition model) {
		this.model = model;

		panel = createPanel();
		// Must follow createPanel, which creates the fields the listeners attach to. The fields
		// are filled from the model before any listener exists, so construction itself fires no
		// change.
		addFieldListeners();
	}

	public NamedProtocolDefinition getModel() {
		return model;
	}

	public JPanel getPanel() {
		return panel;
	}

	public void addListener(final EditListener listener) {
		listeners.add(listener);
	}

	final void notifyListeners() {
		for (final EditListener listener : (List<EditListener>)listeners) {
			listener.onChange();
		}
	}

	private void addFieldListeners() {
		nameField.getDocument().addDocumentListener(new NameFieldListener(this));
		descriptionField.getDocument().addDocumentListener(new DescriptionFieldListener(this));
	}

	private JPanel createPanel() {
		final JPanel contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new GridBagLayout());

		final GridBagBuilder gridBagBuilder = new GridBagBuilder();
		int x = 0;
		int y = 0;

		final JLabel nameLabel = new JLabel("Protocol Name: ");
		nameField = new JTextField(model.getName());
		// Fixes a 150-pixel preferred width for the name field and keeps its natural height.
		nameField.setPreferredSize(new Dimension(150, nameField.getPreferredSize().height));

		final JLabel titleLabel = new JLabel("Description: ");
		descriptionField = new JTextField(model.getDescription());

		// Labels and fields alternate across columns 0 to 3 of row 0, and only the two fields
		// request horizontal fill.
		contentPanel.add(nameLabel, gridBagBuilder.setLocation(x++, y).setAnchor(GridBagConstraints.NORTHEAST).setInsets(5, 10, 0, 2).getConstraints());
		contentPanel.add(nameField, gridBagBuilder.setLocation(x++, y).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 10, 0, 2).setFill(GridBagConstraints.HORIZONTAL, 1.00D, 0D).getConstraints());
		contentPanel.add(titleLabel, gridBagBuilder.setLocation(x++, y).setAnchor(GridBagConstraints.NORTHEAST).setInsets(5, 10, 0, 2).getConstraints());
		contentPanel.add(descriptionField, gridBagBuilder.setLocation(x++, y).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 10, 15, 10).setFill(GridBagConstraints.HORIZONTAL, 1.00D, 0D).getConstraints());

		return contentPanel;
	}
}
