package com.syrobex.lib.desktoputilities.previewpanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Read-only HTML panes in the report preview colours ("ReportViewer.reportpane.Foreground" and
 * "...Background" of the look and feel).
 */
public final class PreviewPanelUtils {

    static final String FOREGROUND_KEY = "ReportViewer.reportpane.Foreground";

    static final String BACKGROUND_KEY = "ReportViewer.reportpane.Background";

    private PreviewPanelUtils() {
    }

    /**
     * A non-editable HTML pane showing html.
     */
    public static JEditorPane generateEditorPane(String html) {
        JEditorPane pane = new JEditorPane("text/html", html == null ? "" : html);
        pane.setEditable(false);
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        Color foreground = UIManager.getColor(FOREGROUND_KEY);
        Color background = UIManager.getColor(BACKGROUND_KEY);
        if (foreground != null) {
            pane.setForeground(foreground);
        }
        if (background != null) {
            pane.setBackground(background);
        }
        pane.setCaretPosition(0);
        return pane;
    }

    /**
     * A scroll pane that a GridBagLayout can shrink: its minimum size is small, so the layout
     * gives it the room left instead of its full preferred size.
     */
    public static JScrollPane createGridBagLayoutScrollPane(JComponent view) {
        JScrollPane scrollPane = new JScrollPane(view);
        scrollPane.setMinimumSize(new Dimension(50, 50));
        return scrollPane;
    }
}
