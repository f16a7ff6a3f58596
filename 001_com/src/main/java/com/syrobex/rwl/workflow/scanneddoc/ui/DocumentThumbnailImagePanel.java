/*
 * Paints a page thumbnail either as a single image or, for documents with several pages, as a
 * stack of offset copies of that same image. It starts from the page model's cached thumbnail.
 * Whenever the page model reports a new cached image or a pipeline change, the image is run
 * through the page's fast transform pipeline and replaced.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.rwl.util.ui.ImagePanel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

class DocumentThumbnailImagePanel extends ImagePanel {

    /**
     * Caps the stack, so a long document draws at most four copies.
     */
    private static final int MAX_NUMBER_LAYERS = 4;

    private final DocumentThumbnailModel mDocumentModel;
    final PageThumbnailModel mPageModel;
    
    public DocumentThumbnailImagePanel(final PageThumbnailModel model, final DocumentThumbnailModel documentModel) {
        // Starts with the untransformed cached thumbnail; transforms are applied only on later
        // listener callbacks.
        super(model.getOriginalCachedThumbnail(), true);
        mPageModel = model;
        mDocumentModel = documentModel;
        mPageModel.addUpdateListener(createThumbnailModelUpdateListener());
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (mDocumentModel.hasMultiplePages()) {
            paintMultipleLayers(g, mDocumentModel.getPageCount());
        } else {
            paintSinglePage(g);
        }
    }

    private void paintSinglePage(Graphics g) {
        super.paintComponent(g);
    }

    private void paintMultipleLayers(Graphics g, int numberPages) {
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int numberLayers = Math.min(numberPages, MAX_NUMBER_LAYERS);
        for (int i = 0; i < numberLayers; i++) {
            // For 6 pages: 4 layers and 30 pixels reserved, each copy is the width and height
            // minus 30. Copies are drawn at offsets 30, 20, 10 and 0, so the last one sits
            // top-left over the others, each with a gray outline.
            int positionEmptyFrameSpace = (numberLayers - 1) * 10;
            int widthThumbnail = getWidth() - positionEmptyFrameSpace;
            int heightThumbnail = getHeight() - positionEmptyFrameSpace;
            int gap = positionEmptyFrameSpace - i * 10;
            g2d.drawImage(getImage(), gap, gap, widthThumbnail, heightThumbnail, null);
            g2d.setColor(Color.gray);
            g2d.drawRect(gap, gap, widthThumbnail, heightThumbnail);
        }
    }

    private PageThumbnailModel.PageThumbnailModelListener createThumbnailModelUpdateListener() {
        return new PageThumbnailModel.PageThumbnailModelListener() {

            @Override
            public void thumbnailCacheUpdated(BufferedImage newImage) {
                setTransformedImage(newImage);
            }

            @Override
            public void pipelineChanged() {
                // A pipeline change re-derives the image from the original cached thumbnail, not
                // the last one shown, so earlier transforms are not applied twice.
                setTransformedImage(mPageModel.getOriginalCachedThumbnail());
            }

            private void setTransformedImage(BufferedImage image) {
                final BufferedImage newImage = mPageModel
                        .getCompoundImageTransformer(ImageOperation.RenderingQuality.Fast)
                        .transformImage(image);
                setImage(newImage);
            }
        };
    }
}
