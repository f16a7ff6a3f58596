/*
 * Shows a placeholder page for a document the viewer cannot display, with a button that hands the
 * raw file to OpenDocumentTask. Each render call builds a new download action bound to the page's
 * scanned file info and wraps it in a new NotSupportedDocumentPanel. That panel stacks a title,
 * the download button and an explanatory legend on a dark gray background. The renderer keeps only
 * the prompt interface and task given at construction, so stopping has nothing to cancel, and it
 * scrolls with FULL_PAGE_SCROLLING.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.FontConstants;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.util.LabelComponent;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This renderer displays a message indicating that the given document cannot be displayed and provides a button to
 * download it.
 */
public class NotSupportedDocumentPageRenderer implements PageViewerRenderer {

    final UserPromptInterface mDialogInterface;
    final OpenDocumentTask mOpenDocumentTask;

    public NotSupportedDocumentPageRenderer(UserPromptInterface dialogInterface, OpenDocumentTask openDocumentTask) {
        mDialogInterface = dialogInterface;
        mOpenDocumentTask = openDocumentTask;
    }

    @Override
    public JComponent render(ScannedDocumentPageModel pageModel) {
        // Nothing is cached between pages: each call returns a fresh component tied to this page's
        // file.
        Action downloadAction = createDownloadAction(pageModel);
        NotSupportedDocumentPanel notSupportedDocumentPanel = new NotSupportedDocumentPanel(downloadAction);
        return notSupportedDocumentPanel.getPanel();
    }

    @Override
    public void stopCurrentRendering() {
        // no-op
    }

    @Override
    public PageScrollingBehavior getScrollingBehavior() {
        return PageScrollingBehavior.FULL_PAGE_SCROLLING;
    }

    /**
     * The instance initializer reads the file name once, when the action is created, so the label
     * shows the name as it was at render time; a file named scan.tif gives the label Download
     * "scan.tif".
     */
    private Action createDownloadAction(final ScannedDocumentPageModel pageModel) {
        return new AbstractAction() {
            {
                String scannedFileName = pageModel.getScannedFileInfo().getFileName();
                putValue(AbstractAction.NAME, "Download \"" + scannedFileName + "\"");
                putValue(AbstractAction.SMALL_ICON, GuiCache.loadImage("download.png"));
            }

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                DebugUtilities.printTrace("ScannedDoc: User requested to open raw document "
                        + pageModel.getScannedFileInfo());
                // The file info is read again at click time rather than reusing the value read for
                // the label, and it is passed with the prompt interface to the task.
                mOpenDocumentTask.openDocument(pageModel.getScannedFileInfo(), mDialogInterface);
            }
        };
    }

    static class NotSupportedDocumentPanel {

        /**
         * The title font is 1.2 times the XXXLARGE size, then made bold; a 30-point base gives a
         * 36-point title.
         */
        private static final Font TOP_LABEL_FONT = FontConstants.XXXLARGE_FONT.deriveFont(
                1.2f * FontConstants.XXXLARGE_FONT.getSize()).deriveFont(Font.BOLD);
        private static final Font DOWNLOAD_BUTTON_FONT = FontConstants.XXLARGE_FONT;

        private final JPanel mPanel;

        public NotSupportedDocumentPanel(Action downloadAction) {
            mPanel = new JPanel();
            mPanel.setBackground(Color.GRAY.darker());

            JLabel topLabel = createTopLabel();
            JButton downloadButton = createDownloadButton(downloadAction);
            LabelComponent supportMessageComponent = createLegend();

            mPanel.setLayout(new GridBagLayout());
            GridBagBuilder layouter = new GridBagBuilder();
            // x counts rows, not columns: setLocation(0, x++) puts the title, button, legend and
            // glue in rows 0 to 3 of a single column.
            int x = 0;
            mPanel.add(topLabel, layouter.setAnchor(GridBagConstraints.NORTH).setInsets(100, 20, 50, 20)
                    .setLocation(0, x++).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            // With no fill and zero weights, the button keeps its preferred size at the top of its
            // row, while the title and legend rows take the extra space.
            mPanel.add(
                    downloadButton,
                    layouter.setAnchor(GridBagConstraints.NORTH).setInsets(20, 50, 20, 50).setLocation(0, x++)
                            .setFill(GridBagConstraints.NONE, 0.0, 0.0).getConstraints());
            mPanel.add(supportMessageComponent.getComponent(),
                    layouter.setAnchor(GridBagConstraints.NORTH).setInsets(20, 50, 20, 50).setLocation(0, x++)
                            .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
            // Trailing glue with a vertical weight of 1.0 takes a share of the leftover height, so
            // the content is not stretched to the bottom edge.
            mPanel.add(Box.createVerticalGlue(),
                    layouter.setAnchor(GridBagConstraints.SOUTH).setLocation(0, x++)
                            .setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
        }

        private LabelComponent createLegend() {
            String message = "This document exists in an external system in a format that cannot be displayed by "
                    + "the document viewer. " + "You can download the original file and open it in the software in "
                    + "which it was originally created.";
            return new LabelComponent(message, Color.LIGHT_GRAY, DOWNLOAD_BUTTON_FONT);
        }

        private JButton createDownloadButton(Action downloadAction) {
            JButton button = new JButton(downloadAction);
            // The fixed name lets the button be found by name in the component tree.
            button.setName("DOWNLOAD_BUTTON");
            button.setFont(DOWNLOAD_BUTTON_FONT);
            button.setIconTextGap(10);
            button.setFocusPainted(false);
            RollOverUtilities.enableRollOverEffect(button);
            // The look-and-feel border stays outside, with 5 pixels of padding added above and
            // below the content and 15 pixels at each side.
            button.setBorder(BorderFactory.createCompoundBorder(button.getBorder(), BorderFactory.createEmptyBorder(5,
                    15, 5, 15)));
            return button;
        }

        private JLabel createTopLabel() {
            JLabel topLabel = new JLabel("Unable to display document");
            topLabel.setForeground(Color.LIGHT_GRAY);
            topLabel.setHorizontalAlignment(SwingConstants.CENTER);
            topLabel.setFont(TOP_LABEL_FONT);
            return topLabel;
        }

        public JPanel getPanel() {
            return mPanel;
        }
    }
}
