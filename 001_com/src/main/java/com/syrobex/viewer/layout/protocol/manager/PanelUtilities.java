package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

/**
 *
 * A collection of static methods for constructing JPanels.
 *
 */
public class PanelUtilities {

    /*************************** Static Constructor Methods **********************************/

    /**
     * Simple method to add the specified component to this panel.
     *
     * @param panel
     *            - Panel to receive the supplied <code>content</code>.
     * @param content
     *            - Component to be added to the specified panel.
     */
    public static void setPanelContent(JPanel panel, JComponent content) {
        // Content is added without a constraint, so a BorderLayout puts it in the center; a
        // different layout would place it otherwise.
        assert panel.getLayout() instanceof BorderLayout;

        // Replaces any previous content, so the panel holds only one component at a time.
        panel.removeAll();
        panel.add(content);
        panel.invalidate();
        panel.validate();
        panel.repaint();
    }

    /**
     * Constructs a JPanel consisting of GUI component buttons created from the actions.
     *
     * @param actions
     *            - Defines the buttons to be added to the created panel.
     * @return
     *            - A {@link JPanel} with a GridLayout holding buttons for the specified <code>actions</code>.
     */
    public static JPanel createButtonPanel(Action... actions) {
        Collection<JButton> buttons = new ArrayList<>(actions.length);
        for (Action a : actions) {
            buttons.add(createActionButton(a));
        }
        return createButtonPanel(buttons);
    }

    /**
     * Constructs a JPanel and adds all of the specified GUI buttons. The resulting panel is configured for a simple
     * GridLayout.
     *
     * @param buttons Collection of JButtons. Use {@link #createActionButton(Action)}.
     * @return JPanel with the specified GUI buttons.
     */
    public static JPanel createButtonPanel(Collection<JButton> buttons) {
        // One row with a column per button and 5 pixel gaps; an empty collection gives zero
        // columns.
        JPanel buttonPanel = new JPanel(new GridLayout(1, buttons.size(), 5, 0));
        for (JButton button : buttons) {
            buttonPanel.add(button);
        }
        return buttonPanel;
    }

    private static JComponent applyTitledBorder(JComponent panel, String text) {
        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), text);
        // The title uses the panel font at 14pt bold.
        border.setTitleFont(panel.getFont().deriveFont(14f).deriveFont(Font.BOLD));
        border.setTitleJustification(TitledBorder.CENTER);
        panel.setBorder(border);
        return panel;
    }

    /**
     * Constructs a panel with a BorderLayout and sets the border according to the <code>title</code> supplied to this
     * method. The font size is 14pt.
     *
     * @return The constructed, non-opaque JPanel
     */
    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        return (JPanel) applyTitledBorder(panel, title);
    }

    /**
     * Constructs a panel pre-configured for holding a Header, above actual body content.
     *
     * @param title
     *            Used as border title text.
     * @param header
     *            Component added to {@link BorderLayout#NORTH}.
     * @param body
     *            Component added to {@link BorderLayout#CENTER}.
     * @return A configured {@link JPanel}.
     */
    public static JPanel createTitledPanel(String title, JComponent header, JComponent body) {
        JPanel panel = createTitledPanel(title);
        ((BorderLayout) panel.getLayout()).setVgap(3 * 5);
        panel.add(header, BorderLayout.NORTH);
        panel.add(body, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Constructs a JButton from the specified Action. The button will use rollover effects.
     *
     * @param action For the configured {@link JButton}.
     * @return New {@link JButton}.
     */
    public static JButton createActionButton(Action action) {
        JButton tempButton = new JButton(action);
        RollOverUtilities.enableRollOverEffect(tempButton);
        return tempButton;
    }

    private static JToggleButton createToggleButton(String text, boolean isRadioButton) {
        // The cast in createRadioButton and createCheckBox depends on this flag choosing the
        // matching subclass.
        JToggleButton result = isRadioButton ? new JRadioButton(text) : new JCheckBox(text);
        result.setOpaque(false);
        RollOverUtilities.enableRollOverEffect(result);
        return result;
    }

    public static JRadioButton createRadioButton(String text) {
        return (JRadioButton) createToggleButton(text, true);
    }

    public static JCheckBox createCheckBox(String text) {
        return (JCheckBox) createToggleButton(text, false);
    }
}
