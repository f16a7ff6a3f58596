/*
 * Edits the protocol name in a titled panel whose heading shows the layout's modality.
 * buildContent creates a label and a field capped at 80 characters, layoutContent fills the field
 * from the layout's label, and bindData writes the field text back as the layout's name.
 */
package MelvaVo;

import GuiUtilities.Layouts.ParagraphLayout;
import GuiUtilities.Util.ConstrainedTextField;

import Viewer.Layout.LayoutProtocol;

import javax.swing.JLabel;
import javax.swing.JTextField;

class LayoutNamePanel extends TitledLayoutPanel {
    private static final int MAX_NAME_LENGTH=80;
    private JTextField nameField;

    LayoutNamePanel(LayoutProtocolEditor dataSource, LayoutProtocol layout) {
        super("Layout Protocol (Modality "+layout.getModality().getDisplayName()+")", dataSource, layout);
    }

    @Override
	void buildContent() {
        setLayout(new ParagraphLayout());
        JLabel nameLabel=new JLabel("Name");

        nameField=new ConstrainedTextField(20, "\\|", MAX_NAME_LENGTH);
        add(nameLabel);
        add(nameField);
    }

    @Override
	void layoutContent() {
        nameField.setText(layout.getLabel());
    }

    @Override
	void bindData() {
        layout.setName(nameField.getText());
    }

    /**
     * Returns the unsaved field text, so the editor can check the name before bindData copies it
     * into the layout.
     */
    String getProtocolName() {
        return nameField.getText();
    }
}
