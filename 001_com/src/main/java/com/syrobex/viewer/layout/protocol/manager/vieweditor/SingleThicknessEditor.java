/*
 * The text field is the only state. setValue writes a millimetre value into it, while getValue and
 * isValid parse the text again on each call, so the text always decides the current value. Every
 * document change calls the owner's execute, which lets the owner re-check validity while the user
 * types.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.LabeledEnum;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text input of one slab thickness in millimetres; only a positive number is valid. Each edit runs
 * the owner's action.
 */
public class SingleThicknessEditor implements FieldEditor {
    private static final int COLUMNS = 5;

    private final JTextField field = new JTextField(COLUMNS);

    public SingleThicknessEditor(final ViewEditorAction owner) {
        // Insert, remove and attribute changes all notify the owner, and setText in setValue fires
        // them too.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                owner.execute();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                owner.execute();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                owner.execute();
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return field;
    }

    @Override
    public void setValue(LabeledEnum value) {
        // The value must be a MillimeterValue, or the cast throws ClassCastException; a value of
        // 2.5 shows as "2.5".
        field.setText(value == null ? "" : String.valueOf(((MillimeterValue) value).getValue()));
    }

    @Override
    public Object getValue() {
        Double thickness = parseThickness();
        return thickness == null ? null : new MillimeterValue(thickness);
    }

    @Override
    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
    }

    @Override
    public boolean isValid() {
        // An input left disabled (Specific not chosen) holds nothing to check.
        return !field.isEnabled() || parseThickness() != null;
    }

    private Double parseThickness() {
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3.0; zero, negative numbers and text
            // that does not parse all give null.
            double thickness = Double.parseDouble(field.getText().trim());
            return thickness > 0 ? Double.valueOf(thickness) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
