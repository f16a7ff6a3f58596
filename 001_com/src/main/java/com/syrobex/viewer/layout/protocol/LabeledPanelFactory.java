/*
 * Builds a single-column grid-bag panel with three rows: a bold label, a read-only word-wrapped
 * description, and the caller's component inside a borderless scroll pane. Only the scroll pane
 * row takes spare height, so the label and description stay packed at the top.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Panel.ScrollablePanel;

import StringUtilities.StringCheck;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class LabeledPanelFactory {
    /**
     * Each row gets this gap on its left and right, VERTICAL_INSET above it, and none below.
     */
    private static final int HORIZONTAL_INSET = 10;
    private static final int VERTICAL_INSET = 20;

    private LabeledPanelFactory() {
    }

    public static JComponent createLabeledComponent(String label, String description, JComponent fieldTableComponent) {
        int rowNum = 0;

        final DoubleLayoutGridBagLayout layout = new DoubleLayoutGridBagLayout();
        final JPanel panel = new JPanel(layout);

        GridBagBuilder builder = new GridBagBuilder();

        JLabel labelComponent = new JLabel();
        labelComponent.setText(label);
        labelComponent.setFont(labelComponent.getFont().deriveFont(Font.BOLD));

        JTextArea descriptionArea = new JTextArea();
        descriptionArea.setBorder(BorderFactory.createEmptyBorder());
        descriptionArea.setEditable(false);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        descriptionArea.setText(description);
        // A blank description is made invisible rather than left out, so the scroll pane is still
        // placed in row 2.
        if (StringCheck.isStringBlank(description)) {
            descriptionArea.setVisible(false);
        }

        JPanel scrollablePanel = new ScrollablePanel(150, 50, false, true);
        // A CardLayout with a single card stretches the given component to fill the scrollable
        // panel.
        scrollablePanel.setLayout(new CardLayout());
        scrollablePanel.add(fieldTableComponent, "icon");

        JScrollPane scrollPane = new JScrollPane(scrollablePanel);
        scrollPane.setBorder(null);

        // rowNum++ puts the label, description and scroll pane at rows 0, 1 and 2; the label uses
        // fill NONE with weights 0, so it keeps its preferred size.
        panel.add(labelComponent, builder.setLocation(0, rowNum++).setAnchor(GridBagConstraints.NORTH)
                .setInsets(VERTICAL_INSET, HORIZONTAL_INSET, 0, HORIZONTAL_INSET)
                .setFill(GridBagConstraints.NONE, 0, 0)
                .getConstraints());
        // A weight of 1 in x lets the description widen with the panel and rewrap its words; a
        // weight of 0 in y keeps it from taking spare height.
        panel.add(descriptionArea, builder.setLocation(0, rowNum++).setAnchor(GridBagConstraints.NORTH)
                .setInsets(VERTICAL_INSET, HORIZONTAL_INSET, 0, HORIZONTAL_INSET)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .getConstraints());
        // Weights of 1 and 1 give all spare width and height to the scroll pane.
        panel.add(scrollPane, builder.setInsets(VERTICAL_INSET, HORIZONTAL_INSET, 0, HORIZONTAL_INSET)
                .setAnchor(GridBagConstraints.NORTH)
                .setFill(GridBagConstraints.BOTH, 1, 1)
                .setLocation(0, rowNum++)
                .getConstraints());

        // Validates the panel so its layout is computed before the caller receives it.
        panel.validate();

        return panel;
    }
}
