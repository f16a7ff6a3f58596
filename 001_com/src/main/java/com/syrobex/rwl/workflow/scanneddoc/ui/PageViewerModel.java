/*
 * Links a scanned-document group model to per-page image operation pipelines and a zoom manager,
 * and passes their changes on to one PageViewerModelListener. The constructor registers a
 * page-selection listener on the group and a page-added listener on each document it holds at that
 * moment. When a page is selected, the shared pipeline listener is removed from every pipeline and
 * attached to the current page's pipeline, so only changes to that pipeline lead to refresh.
 * Transformers from getCompoundImageTransformer first scale an image by the current page's stored
 * size, then apply the current pipeline's operations. Notifications are dropped until setListener
 * is called, and it may be called only once.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.util.ImageSize;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel.PageFlippingDirection;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel.ScannedDocumentGroupModelListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel.ScannedDocumentModelPageAddedListener;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.CompoundImageOperationTransformer;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline.ImageOperationPipelineListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ZoomManager;

import java.awt.image.BufferedImage;
import java.util.List;

public class PageViewerModel {

    /**
     * The single receiver of notifications; while it is null, refresh and the fire methods do
     * nothing.
     */
    private PageViewerModelListener mListener;
    final ScannedDocumentGroupModel mDocumentGroupModel;
    final PipelineGroup mPipelineGroup;
    /**
     * One listener instance is shared by all pipelines, so the same object can be taken off
     * whichever pipeline held it before a page switch.
     */
    final ImageOperationPipelineListener mPipelineListener;

    final ZoomManager mZoomManager;

    public PageViewerModel(ScannedDocumentGroupModel documentGroupModel, PipelineGroup pipelineGroup,
            ScannedDocViewerPreferences prefs) {
        mDocumentGroupModel = documentGroupModel;
        mPipelineGroup = pipelineGroup;
        // The starting zoom mode comes from the viewer preferences; later changes go through
        // changeZoomMode.
        mZoomManager = new ZoomManager(prefs.getScannedDocViewerZoomMode());

        mDocumentGroupModel.setPageSelectionListener(createPageSelectionListener());
        mPipelineListener = createPipelineListener();
        // Only documents in the group at construction time get a page-added listener; the shown
        // code adds none for documents that join later.
        for (ScannedDocumentModel scannedDocumentModel : mDocumentGroupModel.getDocumentModels()) {
            scannedDocumentModel.addPageAddedListener(createPageAddedListener(scannedDocumentModel));
        }
    }

    private ScannedDocumentModelPageAddedListener createPageAddedListener(
            final ScannedDocumentModel documentModel) {
        return new ScannedDocumentModelPageAddedListener() {

            @Override
            public void pageAdded(ScannedDocumentPageModel page) {
                // Pages added to a document that is not current are ignored, so the listener hears
                // only about structure changes to the document on screen.
                if (documentModel.equals(mDocumentGroupModel.getCurrentDocument())) {
                    fireDocumentStructureChanged();
                }
            }
        };
    }

    private ImageOperationPipelineListener createPipelineListener() {
        return new ImageOperationPipelineListener() {

            @Override
            public void pipelineChanged() {
                // Every change in the attached pipeline becomes a pipelineChanged call on the
                // viewer listener.
                refresh();
            }
        };
    }

    /**
     * The pipeline and its operation list are read on each transformImage call, not when the
     * transformer is made, so one transformer follows later page switches and pipeline edits;
     * scaling runs first, so the operations work on the zoomed image.
     */
    public ImageTransformer getCompoundImageTransformer(final RenderingQuality renderingQuality) {
        return new ImageTransformer() {

            @Override
            public BufferedImage transformImage(BufferedImage image) {
                BufferedImage scaledImage = getScaleOperation().transformImage(image);
                List<ImageOperation> operations = getPipeline().getOperationsList();
                CompoundImageOperationTransformer transformer =
                        new CompoundImageOperationTransformer(operations, renderingQuality);
                return transformer.transformImage(scaledImage);
            }
        };
    }

    public ImageTransformer getScaleOperation() {
        return new ImageTransformer() {

            @Override
            public BufferedImage transformImage(BufferedImage image) {
                // The size comes from the current page's image file, not from the image passed in,
                // so the result depends on which page is current when the transformer runs.
                ImageSize dimensions = mDocumentGroupModel.getCurrentDocument().getCurrentPage().getImageFile()
                        .getImageSize();
                return mZoomManager.applyZoom(image, dimensions);
            }
        };
    }

    /**
     * After the mode changes, refresh tells the listener so the view can be drawn again in the new
     * mode.
     */
    public void changeZoomMode(ZoomMode newZoomMode) {
        mZoomManager.setZoomMode(newZoomMode);
        refresh();
    }

    public ZoomMode getZoomMode() {
        return mZoomManager.getZoomMode();
    }

    final void refresh() {
        if (mListener != null) {
            mListener.pipelineChanged();
        }
    }

    /**
     * A second call throws IllegalStateException, even if it passes the same listener.
     */
    public void setListener(PageViewerModelListener listener) {
        if (mListener != null) {
            throw new IllegalStateException();
        }
        mListener = listener;
    }

    public ScannedDocumentPageModel getCurrentPage() {
        return mDocumentGroupModel.getCurrentDocument().getCurrentPage();
    }

    public ScannedDocumentModel getCurrentDocument() {
        return mDocumentGroupModel.getCurrentDocument();
    }

    public PageFlippingDirection getPageFlippingDirection() {
        return mDocumentGroupModel.getPageFlippingDirection();
    }

    /**
     * Returns null if no pipeline was created for the current page through
     * PipelineGroup.createPipelineFor.
     */
    final ImageOperationPipeline getPipeline() {
        return mPipelineGroup.getPipeline(getCurrentPage());
    }

    final void firePageSelected(ScannedDocumentPageModel page) {
        if (mListener != null) {
            mListener.pageSelected(page);
        }
    }

    final void fireDocumentStructureChanged() {
        if (mListener != null) {
            mListener.currentDocumentStructureChanged();
        }
    }

    private ScannedDocumentGroupModelListener createPageSelectionListener() {
        return new ScannedDocumentGroupModelListener() {

            @Override
            public void pageSelected(ScannedDocumentPageModel page) {
                // Removing the listener from all pipelines first keeps it attached to at most one,
                // the current page's; without this step, edits to pages viewed earlier would still
                // trigger refresh.
                mPipelineGroup.removePipelineListener(mPipelineListener);
                ImageOperationPipeline pipeline = mPipelineGroup.getPipeline(getCurrentPage());
                pipeline.addImageOperationPipelineListener(mPipelineListener);
                // The listener is told only after the rewiring, so it can render at once with the
                // new page's pipeline.
                firePageSelected(page);
            }
        };
    }

    public interface PageViewerModelListener {
        void pipelineChanged();

        void pageSelected(ScannedDocumentPageModel page);

        void currentDocumentStructureChanged();
    }

}
