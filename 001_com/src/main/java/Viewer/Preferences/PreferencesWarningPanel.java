/*
 * Builds a hidden warning row, an icon beside a wrapping read-only text area, and adds it to the
 * given parent during construction; showMessage sets the text and makes the row visible. Nothing
 * here hides the row again once shown.
 */
package Viewer.Preferences;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ViewerIconLoader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Displays messages in a nicely formatted warning panel.
 */
public class PreferencesWarningPanel {

    private JPanel panel = new JPanel(new GridBagLayout());
    private JTextArea messageArea;

    public PreferencesWarningPanel(JComponent parentPanel) {
        GridBagBuilder gbb = new GridBagBuilder().setInsets(10, 5, 10, 5).setAnchor(GridBagConstraints.NORTH);
        // Inside the row the icon sits in column 0 and the text in column 1, and only the text
        // takes extra horizontal space.
        panel.add(new JLabel("", ViewerIconLoader.loadScaledIcon("warning.png", 20, 20), JLabel.LEFT), gbb.setLocation(0, 2).getConstraints());
        messageArea = new JTextArea();
        messageArea.setWrapStyleWord(true);
        messageArea.setLineWrap(true);
        messageArea.setEditable(false);
        messageArea.setOpaque(false);
        // Forty columns set the preferred width at which the text starts wrapping by word.
        messageArea.setColumns(40);
        panel.add(messageArea, gbb.setLocation(1, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        // The row goes into the parent at grid position (0, 10) spanning three columns; these are
        // GridBagConstraints, so they take effect only if the parent uses a GridBagLayout.
        parentPanel.add(panel, gbb.setLocation(0, 10).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(3, 1).getConstraints());
        panel.setVisible(false);
    }

    public void showMessage(String message) {
        messageArea.setText(message);
        panel.setVisible(true);
    }

}
