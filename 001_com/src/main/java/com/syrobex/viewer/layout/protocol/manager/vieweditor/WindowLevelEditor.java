/*
 * Two text fields hold a window width and a centre. setValue fills them from a ViewWindowLevel.
 * getValue parses both fields again on each call and builds a new ViewWindowLevel only when both
 * parse and the width is above zero. One shared listener runs the owner's execute on every edit of
 * either field. isValid reuses getValue, so validity and the returned value follow the same rule.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.LabeledEnum;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Text input of a window width and level (centre); valid when both are numbers and the width is
 * positive. Each edit runs the owner's action.
 */
public class WindowLevelEditor implements FieldEditor {
    private static final int COLUMNS = 5;

    private final JTextField widthField = new JTextField(COLUMNS);
    private final JTextField centreField = new JTextField(COLUMNS);
    private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));

    public WindowLevelEditor(final ViewEditorAction owner) {
        // One listener serves both fields, so a keystroke in either one notifies the owner.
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
        widthField.getDocument().addDocumentListener(listener);
        centreField.getDocument().addDocumentListener(listener);
        panel.setOpaque(false);
        // The row reads "W:" width then "L:" centre; the panel is not opaque, so the parent's
        // background shows through.
        panel.add(new JLabel("W:"));
        panel.add(widthField);
        panel.add(new JLabel("L:"));
        panel.add(centreField);
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public void setValue(LabeledEnum value) {
        // A null value, or one whose window level is null, empties both fields; any other value
        // type throws ClassCastException. setText fires document events, so loading a value also
        // runs the owner's action.
        WindowLevel windowLevel = value == null ? null : ((ViewWindowLevel) value).getWindowLevel();
        widthField.setText(windowLevel == null ? "" : String.valueOf(windowLevel.getWidth()));
        centreField.setText(windowLevel == null ? "" : String.valueOf(windowLevel.getCentre()));
    }

    @Override
    public Object getValue() {
        Double width = parse(widthField);
        // For example, width "400" with centre "40" gives width 400.0 centred at 40.0. Width "0"
        // or "-5", or a centre that does not parse, gives null. The centre is parsed once to check
        // it and once more to read it.
        if (width == null || width.doubleValue() <= 0 || parse(centreField) == null) {
            return null;
        }
        return ViewWindowLevel.fromWidthCentre(width.doubleValue(), parse(centreField).doubleValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both fields are always switched together, so isValid can look at the width field alone
        // to tell whether the input is in use.
        widthField.setEnabled(enabled);
        centreField.setEnabled(enabled);
    }

    @Override
    public boolean isValid() {
        // An input left disabled (Specific not chosen) holds nothing to check.
        return !widthField.isEnabled() || getValue() != null;
    }

    private static Double parse(JTextField field) {
        try {
            // Surrounding spaces are trimmed; empty or non-numeric text throws
            // NumberFormatException, which becomes null.
            return Double.valueOf(field.getText().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
