/*
 * Turns a document thumbnail model into a clickable Swing panel and keeps that panel in step with
 * the model. The outer class wires three listeners. Page additions update the page count and, for
 * the document's first page, swap the placeholder image for a real page thumbnail; pipeline
 * changes revalidate and repaint; document selection changes toggle the highlight border. A mouse
 * press forwards the document's first page to the controller. The nested panel stacks title, image
 * and page count vertically and reports its aspect ratio and padding to a proportional thumbnail
 * layout.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout;
import com.syrobex.rwl.util.ui.ImagePanel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.util.ImagePlaceHolderBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

class DocumentThumbnailComponent {

    final DocumentThumbnailPanel mDocumentThumbnailPanel;
    final DocumentThumbnailModel mModel;

    /**
     * The panel must exist before the listeners are registered, since each of them writes to it.
     * Initial selection and tooltip are applied once here; later selection changes arrive only
     * through the page selection listener.
     */
    public DocumentThumbnailComponent(DocumentThumbnailModel model, ScannedDocController controller) {
        mModel = model;
        mDocumentThumbnailPanel = new DocumentThumbnailPanel(model);
        model.addModelListener(createThumbnailModelListener());
        mModel.getDocumentModel().addPageSelectionListener(createPageSelectionListener());
        mDocumentThumbnailPanel.addMouseListener(createThumbnailClickListener(controller));
        mDocumentThumbnailPanel.setSelected(model.isSelected());
        setToolTip(model);
    }

    private void setToolTip(DocumentThumbnailModel model) {
        String tooltipString = model.getDocumentModel().getDocumentInfo().getDocumentDescription();
        // A blank description leaves the panel with no tooltip instead of an empty one.
        if (StringCheck.isStringBlank(tooltipString)) {
            return;
        }
        mDocumentThumbnailPanel.setToolTipText(tooltipString);
    }
    
    public JComponent getComponent() {
        return mDocumentThumbnailPanel;
    }

    /**
     * Every added page refreshes the page count label, but only the page whose id is first
     * replaces the image, so the thumbnail shows the opening page whichever order pages arrive in.
     */
    final void handlePageAdded(PageThumbnailModel pageThumbnailModel) {
        mDocumentThumbnailPanel.updatePageCount();
        if (!pageThumbnailModel.getPageModel().getPageId().isFirst()) {
            return;
        }
        mDocumentThumbnailPanel.setPage(pageThumbnailModel);
    }

    private DocumentThumbnailModel.DocumentThumbnailModelListener createThumbnailModelListener() {
        return new DocumentThumbnailModel.DocumentThumbnailModelListener() {

            @Override
            public void pageAdded(PageThumbnailModel pageThumbnailModel) {
                handlePageAdded(pageThumbnailModel);
            }

            @Override
            public void pipelineChanged() {
                mDocumentThumbnailPanel.revalidate();
                mDocumentThumbnailPanel.repaint();
            }
        };
    }

    private ScannedDocumentModel.ScannedDocumentModelPageSelectionListener createPageSelectionListener() {
        return new ScannedDocumentModel.ScannedDocumentModelPageSelectionListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void documentSelected(boolean selected) {
                mDocumentThumbnailPanel.setSelected(selected);
            }
        };
    }

    private MouseAdapter createThumbnailClickListener(final ScannedDocController controller) {
        return new MouseAdapter() {
            // Reacts on press, not on a full click. A document with no pages yet is ignored;
            // otherwise the controller receives its first page.
            @Override
            public void mousePressed(MouseEvent e) {
                if (!mModel.getDocumentModel().hasPages()) {
                    return;
                }
                controller.handleThumbnailClicked(mModel.getDocumentModel().getFirstPage());
            }
        };
    }

    /**
     * Panel with the title on top, the image in the centre and the page count at the bottom. It
     * starts with the shared placeholder image until setPage installs a real page thumbnail.
     */
    static class DocumentThumbnailPanel extends JPanel implements ProportionalThumbnailLayout.ProportionalComponent {

        private static final Color THUMBNAIL_SELECTION_COLOR = new Color(255, 200, 0);
        private static final int THUMBNAIL_BORDER_SIZE = 5;
        private static final int OUTER_LINE_THUMBNAIL_BORDER_SIZE = 2;
        /**
         * An outer line of 2 plus an inner line of 3 gives 5 pixels per side, matching the 5-pixel
         * empty border, so toggling selection changes only the look and never the panel size.
         */
        private static final Border SELECTED_THUMBNAIL_BORDER = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(THUMBNAIL_SELECTION_COLOR, OUTER_LINE_THUMBNAIL_BORDER_SIZE),
                BorderFactory.createLineBorder(Color.DARK_GRAY, 3));

        private static final Border EMPTY_THUMBNAIL_BORDER = BorderFactory.createEmptyBorder(THUMBNAIL_BORDER_SIZE,
                THUMBNAIL_BORDER_SIZE, THUMBNAIL_BORDER_SIZE, THUMBNAIL_BORDER_SIZE);
        /**
         * Adds 5 pixels above and below and 2 at each side around whatever border a default JLabel
         * has.
         */
        private static final CompoundBorder LABEL_BORDER = BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 2, 5, 2), new JLabel().getBorder());

        private final DocumentThumbnailModel mDocumentModel;
        private final JLabel mTitleLabel;
        private final JLabel mPageCountLabel;
        
        /**
         * Not final because setPage swaps it; getAspectRatio always reads whichever image panel is
         * current.
         */
        private ImagePanel mImagePanel;

        public DocumentThumbnailPanel(DocumentThumbnailModel documentModel) {
            mDocumentModel = documentModel;
            mImagePanel = new ImagePanel(ImagePlaceHolderBuilder.getPlaceHolderImage(), true);
            setLayout(new BorderLayout());
            setSelected(documentModel.isSelected());
            mTitleLabel = createTitleLabel();
            mPageCountLabel = createPageCountLabel();
            add(mTitleLabel, BorderLayout.NORTH);
            add(mImagePanel, BorderLayout.CENTER);
            add(mPageCountLabel, BorderLayout.SOUTH);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public double getAspectRatio() {
            return mImagePanel.getAspectRatio();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getPaddingAlongTheXAxis() {
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getPaddingAlongTheYAxis() {
            // Vertical space the two labels take beyond the image, reported to the proportional
            // layout; nothing sits beside the image, so the padding along x is zero.
            return mTitleLabel.getPreferredSize().height + mPageCountLabel.getPreferredSize().height;
        }

        public void updatePageCount() {
            // For example a count of 1 gives "1 Page" and 3 gives "3 Pages"; until this is first
            // called the label reads "Loading...".
            final String pageString = " Page" + (mDocumentModel.getPageCount() > 1 ? "s" : "");
            mPageCountLabel.setText(mDocumentModel.getPageCount() + pageString);
        }

        private JLabel createPageCountLabel() {
            JLabel pageCountLabel = new JLabel("Loading...");
            pageCountLabel.setBorder(LABEL_BORDER);
            pageCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            return pageCountLabel;
        }

        private JLabel createTitleLabel() {
            JLabel titleLabel = new JLabel(ScannedDocumentModel.computeTitleLabel(mDocumentModel.getDocumentModel()));
            titleLabel.setBorder(LABEL_BORDER);
            return titleLabel;
        }

        public void setSelected(boolean selected) {
            if (selected) {
                setBorder(SELECTED_THUMBNAIL_BORDER);
            } else {
                setBorder(EMPTY_THUMBNAIL_BORDER);
            }
        }

        /**
         * Removes the current image panel and adds one bound to the page model. The border is
         * re-applied from the document's selection, and revalidate lets the layout pick up the new
         * component and its aspect ratio.
         */
        public void setPage(PageThumbnailModel model) {
            remove(mImagePanel);
            mImagePanel = new DocumentThumbnailImagePanel(model, mDocumentModel);
            add(mImagePanel, BorderLayout.CENTER);
            setSelected(mDocumentModel.isSelected());
            updateTitleLabel();
            revalidate();
        }

        private void updateTitleLabel() {
            // The title is refreshed only once the thumbnail first in page order really is the
            // document's first page.
            if (!mDocumentModel.getFirstThumbnailModel().getPageModel().getPageId().isFirst()) {
                return;
            }
            mTitleLabel.setText(ScannedDocumentModel.computeTitleLabel(mDocumentModel.getDocumentModel()));
        }

    }
}
