/*
 * Puts a bold title label above a scrolling, read-only HTML pane from PreviewPanelUtils, in one
 * BorderLayout panel. Callers place getComponent() once and then change its content through
 * showPreview or clearPreview.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * A titled preview of an HTML document in the report preview colours.
 */
public class StyledHtmlPreviewPanel {

    private final JPanel mPanel = new JPanel(new BorderLayout());

    private final JLabel mTitle = new JLabel();

    private final JEditorPane mPane = PreviewPanelUtils.generateEditorPane("");

    public StyledHtmlPreviewPanel() {
        mTitle.setFont(mTitle.getFont().deriveFont(Font.BOLD));
        mTitle.setBorder(new EmptyBorder(4, 4, 4, 4));
        mPanel.add(mTitle, BorderLayout.NORTH);
        mPanel.add(new JScrollPane(mPane), BorderLayout.CENTER);
    }

    public JComponent getComponent() {
        return mPanel;
    }

    /**
     * Shows html under the title; a null title shows none.
     */
    public void showPreview(String title, String html) {
        mTitle.setText(title == null ? "" : title);
        // A null title hides the label, so the north area takes no space; an empty title keeps it
        // visible but blank.
        mTitle.setVisible(title != null);
        mPane.setText(html == null ? "" : html);
        // Moving the caret to the start scrolls a new document to its top instead of leaving it at
        // the previous scroll position.
        mPane.setCaretPosition(0);
    }

    public void clearPreview() {
        showPreview(null, "");
    }
}
