/*
 * Shows an error panel for a page with no file: a large bold heading and a legend naming the file,
 * on a dark gray background. Each render builds a new panel, and no background work is started, so
 * stopCurrentRendering has nothing to cancel. Paging always uses full-page scrolling.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.util.LabelComponent;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class NoFilePageRenderer implements PageViewerRenderer {

    @Override
    public JComponent render(ScannedDocumentPageModel pageModel) {
        // Builds a new panel on every call, so nothing carries over from one page to the next.
        return new NoFileDocumentPanel(pageModel).getPanel();
    }

    @Override
    public void stopCurrentRendering() {
    }

    @Override
    public PageScrollingBehavior getScrollingBehavior() {
        return PageScrollingBehavior.FULL_PAGE_SCROLLING;
    }

    static class NoFileDocumentPanel {
        /**
         * 1.2 times the XXXLARGE font size, in bold.
         */
        private static final Font TOP_LABEL_FONT = FontConstants.XXXLARGE_FONT
                .deriveFont(FontConstants.XXXLARGE_FONT.getSize() * 1.2f).deriveFont(Font.BOLD);

        private final JPanel mPanel;
        private final ScannedDocumentPageModel mPageModel;

        public NoFileDocumentPanel(ScannedDocumentPageModel pageModel) {
            mPageModel = pageModel;
            mPanel = new JPanel();
            mPanel.setBackground(Color.GRAY.darker());

            JLabel topLabel = createTopLabel();
            LabelComponent legend = createLegend();

            mPanel.setLayout(new GridBagLayout());
            GridBagBuilder gridBagBuilder = new GridBagBuilder();

            // Incrementing index places the heading, legend and glue in rows 0, 1 and 2 of a
            // single column.
            int index = 0;
            mPanel.add(
                    topLabel,
                    gridBagBuilder.setAnchor(GridBagConstraints.NORTH).setInsets(100, 20, 50, 20).setLocation(0, index++)
                            .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            // The legend gets wider side insets than the heading (50 against 20), so its text sits
            // narrower.
            mPanel.add(
                    legend.getComponent(),
                    gridBagBuilder.setAnchor(GridBagConstraints.NORTH).setInsets(20, 50, 20, 50).setLocation(0, index++)
                            .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            // Vertical glue with weighty 1.0 shares the spare height with the two labels, which
            // also have weighty 1.0.
            mPanel.add(Box.createVerticalGlue(),
                    gridBagBuilder.setAnchor(GridBagConstraints.SOUTH).setLocation(0, index++)
                            .setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        }

        private LabelComponent createLegend() {
            String fileName = mPageModel.getScannedFileInfo().getFileName();
            // The file name is read from the page's scanned-file info and quoted inside the legend
            // text; a line break splits the message from the contact line.
            String legendText = "File \"" + fileName + "\" could not be downloaded.\nPlease contact your PACS admin.";
            return new LabelComponent(legendText, Color.LIGHT_GRAY, FontConstants.XXLARGE_FONT);
        }

        private JLabel createTopLabel() {
            JLabel label = new JLabel("Error downloading document.");
            label.setForeground(Color.LIGHT_GRAY);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setFont(TOP_LABEL_FONT);
            return label;
        }

        public JPanel getPanel() {
            return mPanel;
        }
    }
}
