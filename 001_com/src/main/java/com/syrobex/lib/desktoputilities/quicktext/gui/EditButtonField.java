/*
 * Shows one of three views in the same panel cell: an Edit button, an editable text field whose
 * input is filtered by an acceptor, and a borderless read-only field. The panel starts with the
 * button. Pressing it swaps in the editable field and focuses it, and the caller can switch views
 * with the show methods. The panel's size is measured once as the larger of the button's and the
 * field's preferred sizes, so swapping views does not resize the surrounding layout.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.lib.guiutilities.text.Acceptor;
import com.syrobex.lib.guiutilities.text.GenericDocumentFilter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

public class EditButtonField {

    private static final String BUTTON_LABEL = "Edit";

    final JPanel mPanel;
    final JTextField mField;
    /**
     * Transparent, borderless and non-editable; it gets its text only through setValue, so typing
     * in mField does not update it.
     */
    private final JTextField mReadOnlyField;
    final JButton mButton;

    final GridBagBuilder mBuilder;

    public EditButtonField(Acceptor acceptor) {
        mField = createField(acceptor);
        mReadOnlyField = createReadOnlyField();
        mButton = new JButton(createEditAction());
        // One set of constraints is shared by every view, so each one lands in cell 0,0, anchored
        // west at its natural size.
        mBuilder = new GridBagBuilder().setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
            .setFill(GridBagConstraints.NONE, 1.0, 0.0);
        mPanel = createPanel();
        mPanel.setOpaque(false);
        mPanel.add(mButton, mBuilder.getConstraints());
    }

    public JPanel getComponent() {
        return mPanel;
    }

    public void addFieldFocusListener(FocusListener fieldFocusListener) {
        mField.addFocusListener(fieldFocusListener);
    }

    /**
     * Sets both fields so the editable and read-only views show the same text.
     */
    public void setValue(String value) {
        mField.setText(value);
        mReadOnlyField.setText(value);
    }

    public String getValue() {
        return mField.getText();
    }

    public void setButtonEnabled(boolean enabled) {
        mButton.setEnabled(enabled);
    }

    public void showButton() {
        showComponent(mButton);
    }

    public void showField() {
        showComponent(mField);
    }

    public void showReadOnlyField() {
        showComponent(mReadOnlyField);
    }

    public void forceFocusOnMouseClick() {
        GuiUtilities.forceFocusOnMouseClick(mField);
    }

    /**
     * The panel must already be inside a parent container, because getParent is dereferenced here.
     */
    private void refresh() {
        // Repaint so the newly shown component replaces the old one on screen.
        mPanel.repaint();
        // Revalidate the parent so its size is updated.
        mPanel.getParent().validate();
    }

    private Action createEditAction() {
        return new AbstractAction(BUTTON_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                showField();
                GuiUtilities.forceFocus(mField);
            }
        };
    }

    private JPanel createPanel() {
        return new JPanel(new GridBagLayout()) {

            private boolean mInitialCalc;
            private Dimension mDimension;

            // Minimum equals preferred, so a layout cannot shrink the panel below the size that
            // fits both the button and the field.
            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            @Override
            public Dimension getPreferredSize() {
                // Once computed, the size is kept for the life of the panel and every view swap
                // reuses it.
                if (mDimension != null) {
                    return mDimension;
                }
                // Guards against re-entrant calls while the measurement below swaps children in
                // and out; those calls get the plain layout size.
                if (mInitialCalc) {
                    return super.getPreferredSize();
                }
                mInitialCalc = true;
                // Only the button and the editable field are measured; the read-only field is not.
                Component[] originalComponents = mPanel.getComponents();
                removeAll();
                add(mButton, mBuilder.getConstraints());
                Dimension buttonPreferredSize = super.getPreferredSize();
                removeAll();
                add(mField, mBuilder.getConstraints());
                Dimension fieldPreferredSize = super.getPreferredSize();
                removeAll();
                // Puts back whichever view was showing before the measurement.
                for (Component component : originalComponents) {
                    add(component, mBuilder.getConstraints());
                }
                mInitialCalc = false;

                // For example, a 60x25 button and a 120x20 field give a 120x25 panel.
                mDimension = new Dimension(Math.max(buttonPreferredSize.width, fieldPreferredSize.width),
                    Math.max(buttonPreferredSize.height, fieldPreferredSize.height));
                return mDimension;
            }
        };
    }

    private JTextField createField(Acceptor acceptor) {
        // Ten columns sets the field's base preferred width.
        JTextField field = new JTextField(10);
        PlainDocument document = new PlainDocument();
        // The filter applies the acceptor to edits made in the field's document.
        document.setDocumentFilter(new GenericDocumentFilter(acceptor));
        field.setDocument(document);
        return field;
    }

    private JTextField createReadOnlyField() {
        JTextField field = new JTextField(10);
        field.setOpaque(false);
        field.setBorder(BorderFactory.createEmptyBorder());
        field.setEditable(false);
        return field;
    }

    /**
     * Only one view is in the panel at a time, so showing one removes the others.
     */
    private void showComponent(JComponent component) {
        mPanel.removeAll();
        mPanel.add(component, mBuilder.getConstraints());
        refresh();
    }
}
