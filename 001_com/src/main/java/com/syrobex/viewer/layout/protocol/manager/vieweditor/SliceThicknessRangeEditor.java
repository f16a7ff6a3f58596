package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.LabeledEnum;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text input of a slice thickness range in millimetres, from a lower to an upper limit; valid when
 * both are numbers, the lower not negative and not above the upper. Each edit runs the owner's
 * action.
 */
public class SliceThicknessRangeEditor implements FieldEditor {
    private static final int COLUMNS = 4;

    private final JTextField lowerField = new JTextField(COLUMNS);
    private final JTextField upperField = new JTextField(COLUMNS);
    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));

    public SliceThicknessRangeEditor(final ViewEditorAction owner) {
        DocumentListener listener = new DocumentListener() {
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
        };
        lowerField.getDocument().addDocumentListener(listener);
        upperField.getDocument().addDocumentListener(listener);
        panel.setOpaque(false);
        panel.add(lowerField);
        panel.add(new JLabel("to"));
        panel.add(upperField);
        panel.add(new JLabel("mm"));
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    /** Only a range (unnamed) thickness has limits to show; anything else clears the input. */
    @Override
    public void setValue(LabeledEnum value) {
        DatasetTypeSliceThickness thickness = (DatasetTypeSliceThickness) value;
        boolean range = thickness != null && !thickness.isNamed();
        lowerField.setText(range ? String.valueOf(thickness.getLowerLimit()) : "");
        upperField.setText(range ? String.valueOf(thickness.getUpperLimit()) : "");
    }

    @Override
    public Object getValue() {
        Double lower = parse(lowerField);
        Double upper = parse(upperField);
        if (!isValidRange(lower, upper)) {
            return null;
        }
        return DatasetTypeSliceThickness.of(lower.doubleValue(), upper.doubleValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        lowerField.setEnabled(enabled);
        upperField.setEnabled(enabled);
    }

    @Override
    public boolean isValid() {
        // The selector asks its input whether or not Specific is chosen: an input left disabled
        // (Specific not chosen) holds nothing to check.
        return !lowerField.isEnabled() || isValidRange(parse(lowerField), parse(upperField));
    }

    private static boolean isValidRange(Double lower, Double upper) {
        return lower != null && upper != null && lower.doubleValue() >= 0 && lower.doubleValue() <= upper.doubleValue();
    }

    private static Double parse(JTextField field) {
        try {
            return Double.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
