/*
 * Builds a modal two-field form for a location and a phone number, with Save and Cancel buttons.
 * SaveAction and CancelAction call ok and cancel on this dialog. ok copies the field text into
 * location and phoneNumber, while cancel clears both to null and sets cancelled; both then dispose
 * the dialog. FieldChangeListener watches both field documents and enables the save action on any
 * edit. Because the dialog is modal, a caller's setVisible(true) returns only after one of these
 * paths has run, and the getters then give the outcome.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;

/**
 * Modal dialog for editing location and phone. After it closes, getLocationText, getPhoneNumber and
 * isCancelled give the outcome.
 */
public class LocationEditDialog extends EnhancedDialog
{
    private static final String dialogTitle = "Edit location information";

    private JComponent contentPanel;
    /**
     * Package-visible so FieldChangeListener can enable it when either field changes.
     */
    Action saveAction;
    private Action cancelAction;
    private DocumentListener fieldListener;

    /**
     * These hold the values passed in until ok or cancel overwrites them, so while the dialog is
     * open the getters return the initial values.
     */
    private String location;
    private String phoneNumber;
    private JTextField locationField;
    private JTextField phoneField;
    private boolean cancelled;

    public LocationEditDialog(Frame parent, String locationValue, String phoneNumberValue)
    {
        // Both constructors pass true for modal, so setVisible(true) blocks the caller until ok or
        // cancel disposes the dialog.
        super(parent, dialogTitle, true);
        initialize(locationValue, phoneNumberValue);
    }

    public LocationEditDialog(Dialog parent, String locationValue, String phoneNumberValue)
    {
        super(parent, dialogTitle, true);
        initialize(locationValue, phoneNumberValue);
    }

    private void initialize(String locationValue, String phoneNumberValue)
    {
        cancelled = false;
        contentPanel = new JPanel();
        location = locationValue;
        phoneNumber = phoneNumberValue;

        // The actions and the listener must exist before the fields and the layout: the listener
        // is attached to the field documents, and the buttons are built from the actions.
        saveAction = createSaveAction(this);
        cancelAction = createCancelAction(this);
        fieldListener = createFieldListener();

        locationField = new JTextField(location, 15);
        locationField.getDocument().addDocumentListener(fieldListener);
        phoneField = new JTextField(phoneNumber, 15);
        phoneField.getDocument().addDocumentListener(fieldListener);
        layoutComponents();
    }

    @Override
    public void ok()
    {
        // The text is taken as typed, even when it is empty; nothing is trimmed or validated.
        location = locationField.getText();
        phoneNumber = phoneField.getText();
        dispose();
    }

    @Override
    public void cancel()
    {
        // After a cancel both getters return null, so callers should check isCancelled first; for
        // example, getLocationText().length() would then throw NullPointerException.
        location = null;
        phoneNumber = null;
        cancelled = true;
        dispose();
    }

    public String getLocationText()
    {
        return location;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    private void layoutComponents()
    {
        contentPanel.setLayout(new BorderLayout(10, 10));
        contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
        final JPanel fieldsPanel = new JPanel(new GridBagLayout());

        GridBagBuilder b = new GridBagBuilder();
        // This default is replaced by the explicit setInsets given for each cell below.
        b.setInsets(10, 10, 5, 5);
        final JLabel locationLabel = new JLabel("Location: ");
        final JLabel phoneLabel = new JLabel("Phone Number: ");
        final JButton saveButton = new JButton(saveAction);
        final JButton cancelButton = new JButton(cancelAction);

        // Labels sit in column 0, anchored west. Fields sit in column 1 and fill horizontally with
        // weight 1.0, so extra width goes to the fields. The phone row uses a top inset of 3
        // instead of 10, so it sits closer to the location row.
        fieldsPanel.add(locationLabel, b
                .setLocation(0, 0)
                .setAnchor(GridBagConstraints.WEST)
                .setInsets(10, 10, 5, 5)
                .getConstraints());
        fieldsPanel.add(locationField, b
                .setLocation(1, 0)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0)
                .setInsets(10, 10, 5, 5)
                .getConstraints());
        fieldsPanel.add(phoneLabel, b
                .setLocation(0, 1)
                .setAnchor(GridBagConstraints.WEST)
                .setInsets(3, 10, 5, 5)
                .getConstraints());
        fieldsPanel.add(phoneField, b
                .setLocation(1, 1)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 1.0)
                .setInsets(3, 10, 5, 5)
                .getConstraints());

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        // Fields go to the top of the BorderLayout and the right-aligned buttons to the bottom.
        contentPanel.add(fieldsPanel, BorderLayout.NORTH);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(contentPanel);
        // pack sizes the dialog from the preferred sizes, including the 15-column text fields.
        pack();
    }

    private DocumentListener createFieldListener()
    {
        return new FieldChangeListener(this);
    }

    private static AbstractAction createSaveAction(EnhancedDialog editDialog)
    {
        return new SaveAction(editDialog);
    }

    private Action createCancelAction(EnhancedDialog editDialog)
    {
        return new CancelAction(this, editDialog);
    }

    /**
     * Demo entry point; the dialog is built inside invokeLater so the Swing work happens on the
     * event dispatch thread.
     */
    public static void main(String args[])
    {
        SwingUtilities.invokeLater(new LocationEditDemo());
    }
}
