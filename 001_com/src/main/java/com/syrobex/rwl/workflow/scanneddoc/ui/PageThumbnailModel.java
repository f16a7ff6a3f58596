/*
 * Holds one page's thumbnail state: its page model, a cached untransformed thumbnail and the image
 * operation pipeline. The cache starts as a placeholder image, and replacing it notifies listeners
 * through thumbnailCacheUpdated. The model registers a listener with the pipeline at construction,
 * so each pipeline change reaches this model's listeners as pipelineChanged. Callers can also ask
 * for a transformer built from the pipeline's operations at a chosen rendering quality. Listeners
 * can only be added here.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.collect.Lists;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.CompoundImageOperationTransformer;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation.RenderingQuality;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline.ImageOperationPipelineListener;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageTransformer;
import com.syrobex.rwl.workflow.scanneddoc.util.ImagePlaceHolderBuilder;

import java.awt.image.BufferedImage;
import java.util.List;

public class PageThumbnailModel {
    private final ScannedDocumentPageModel mPageModel;
    private BufferedImage mOriginalCachedThumbnail;
    private List<PageThumbnailModelListener> mUpdateListeners;
    private final ImageOperationPipeline mPipeline;

    public PageThumbnailModel(ScannedDocumentPageModel pageModel, ImageOperationPipeline mPipeline) {
        mPageModel = pageModel;
        // The cache starts at the placeholder rather than null, so getters and listeners have an
        // image before the first real thumbnail is set.
        mOriginalCachedThumbnail = ImagePlaceHolderBuilder.getPlaceHolderImage();
        this.mPipeline = mPipeline;
        mUpdateListeners = Lists.newArrayList();
        // The only action of this pipeline listener is refresh(), which fans the change out to
        // this model's listeners.
        this.mPipeline.addImageOperationPipelineListener(createPipelineListener());
    }

    public ScannedDocumentPageModel getPageModel() {
        return mPageModel;
    }

    public void setOriginalCachedThumbnail(BufferedImage originalCachedThumbnail) {
        mOriginalCachedThumbnail = originalCachedThumbnail;

        fireThumbnailCacheUpdated();
    }

    public void addUpdateListener(PageThumbnailModelListener listener) {
        mUpdateListeners.add(listener);
    }

    public BufferedImage getOriginalCachedThumbnail() {
        return mOriginalCachedThumbnail;
    }

    public boolean isSelected() {
        return mPageModel.isSelected();
    }

    public ImageTransformer getCompoundImageTransformer(RenderingQuality quality) {
        // Builds a new transformer on each call from whatever getOperationsList returns at that
        // moment.
        return new CompoundImageOperationTransformer(mPipeline.getOperationsList(), quality);
    }

    private void fireThumbnailCacheUpdated() {
        // Iterates over a copy, so a listener that adds another listener during notification does
        // not disturb the loop.
        for (PageThumbnailModelListener listener : Lists.newArrayList(mUpdateListeners)) {
            listener.thumbnailCacheUpdated(getOriginalCachedThumbnail());
        }
    }

    /**
     * Package-private and also reached from the pipeline listener; it notifies listeners but does
     * not touch the cached thumbnail.
     */
    final void refresh() {
        for (PageThumbnailModelListener listener : Lists.newArrayList(mUpdateListeners)) {
            listener.pipelineChanged();
        }
    }

    private ImageOperationPipelineListener createPipelineListener() {
        return new ImageOperationPipelineListener() {
            @Override
            public void pipelineChanged() {
                refresh();
            }
        };
    }

    public interface PageThumbnailModelListener {

        void thumbnailCacheUpdated(BufferedImage originalCachedThumbnail);

        void pipelineChanged();
    }

}
