/*
 * Static factory for the login window's widgets: themed labels, read-only wrapping text areas,
 * borderless focus-ring buttons, a username box that suggests stored user names, a masked password
 * field, transparent scroll panes with login scroll bars, hover colour listeners and a themed
 * progress bar. The username box and password field share one fixed height through setFixedHeight.
 */
package com.syrobex.viewer.launcher;

import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import Viewer.Preferences.PreferenceUtils;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.ui.LoginScrollBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LoginComponents {
    /**
     * Height in pixels given to the username box and password field; their preferred width is
     * kept.
     */
    private static int FIELD_HEIGHT = 23;

    public static JLabel createLabel(String string) {
        return new ThemedLabel(string);
    }

    /**
     * The area is transparent, borderless, not editable and not focusable, so it serves as a
     * wrapping read-only message display that keyboard traversal skips.
     */
    public static JTextArea createTextArea(String themeKey) {
        JTextArea textArea = new ThemedTextArea(themeKey);
        textArea.setBorder(BorderFactory.createEmptyBorder());
        textArea.setOpaque(false);
        textArea.setEditable(false);
        textArea.setFocusable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        return textArea;
    }

    public static JButton createButton(Action action) {
        JButton button = new ThemedButton(action);
        button.setFocusable(true);
        button.setOpaque(false);
        button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        return button;
    }

    public static JButton createButton(Action action, String text) {
        JButton button = createButton(action);
        // Hiding the action text keeps the action's name from setting the label, so the explicit
        // text set next is what the button shows.
        button.setHideActionText(true);
        button.setText(text);
        return button;
    }

    public static AutoFillBox createAutoFillBox() {
        // Suggestions come from the user names kept in preferences, matched alphabetically; the
        // font is made plain before the height is fixed.
        AutoFillBox textField = new AutoFillBox(new AlphabeticMatchListProducer(loadLocalUsers()), true);
        textField.setFont(textField.getFont().deriveFont(Font.PLAIN));
        setFixedHeight(textField, FIELD_HEIGHT);
        return textField;
    }

    private static List loadLocalUsers() {
        try {
            return PreferenceUtils.getUserNames();
        } catch (BackingStoreException e) {
            Log.exception("Cannot get the local users list", e);
            // A failed preference read is logged and yields an empty list, so the box is still
            // built, just without suggestions.
            return Collections.EMPTY_LIST;
        }
    }

    public static JPasswordField createPasswordField() {
        JPasswordField passwordField = new JPasswordField();
        passwordField.setEchoChar('*');
        setFixedHeight(passwordField, FIELD_HEIGHT);
        return passwordField;
    }

    private static void setFixedHeight(JComponent component, int height) {
        // Only the height is overridden: a component preferring 140x20 ends up with 140x23 as both
        // preferred and minimum size, while its maximum size is left alone.
        Dimension fixedSize = new Dimension(component.getPreferredSize().width, height);
        component.setPreferredSize(fixedSize);
        component.setMinimumSize(fixedSize);
    }

    public static JScrollPane createScrollPane(JComponent component) {
        JScrollPane pane = new JScrollPane(component);
        pane.setVerticalScrollBar(new LoginScrollBar());
        pane.setHorizontalScrollBar(new LoginScrollBar());
        // With no border and both pane and viewport transparent, whatever lies behind the pane
        // shows through.
        pane.setBorder(null);
        pane.setOpaque(false);
        pane.getViewport().setOpaque(false);
        return pane;
    }

    public static MouseListener createHoverListener(JComponent component, Color normalColor, Color hoverColor) {
        // The colours are passed in swapped order because HoverColorListener takes the hover
        // colour first.
        return new HoverColorListener(component, hoverColor, normalColor);
    }

    public static JProgressBar createProgressBar() {
        JProgressBar progressBar = new ThemedProgressBar();
        progressBar.setBorderPainted(false);
        progressBar.setStringPainted(true);
        return progressBar;
    }

}
