/*
 * Keeps one JPanel whose center shows the current preview, replaced on each update, with room for
 * a note at the bottom edge. HTML goes into a scroll pane around an editor pane from
 * PreviewPanelUtils.
 */
package com.syrobex.lib.desktoputilities.previewpanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Shows a preview: HTML in a read-only pane, or any component such as an instruction label,
 * with an optional note under it.
 */
public class HtmlPreviewPanel {

    private final JPanel mPanel = new JPanel(new BorderLayout());

    private JComponent mContent;

    public JComponent getComponent() {
        return mPanel;
    }

    public void updateContent(String html) {
        JScrollPane scrollPane = new JScrollPane(PreviewPanelUtils.generateEditorPane(html));
        setContent(scrollPane);
    }

    public void updateContent(JComponent component) {
        // Labels are centered horizontally in the preview.
        if (component instanceof JLabel) {
            ((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
        }
        setContent(component);
    }

    private void setContent(JComponent content) {
        // The previous content is removed first, so that only one component is tracked in the
        // center.
        if (mContent != null) {
            mPanel.remove(mContent);
        }
        mContent = content;
        mPanel.add(content, BorderLayout.CENTER);
        // Revalidate and repaint are needed for an already shown panel to lay out and draw the new
        // child.
        mPanel.revalidate();
        mPanel.repaint();
    }

    /**
     * Adds a note under the preview.
     */
    public void addBottomText(String text) {
        // The html tags let the label render markup in the text and wrap long lines.
        JLabel label = new JLabel("<html>" + text + "</html>");
        label.setBorder(new EmptyBorder(4, 4, 4, 4));
        mPanel.add(label, BorderLayout.SOUTH);
    }
}
