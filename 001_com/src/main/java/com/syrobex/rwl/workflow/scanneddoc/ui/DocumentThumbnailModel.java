/*
 * Holds the page thumbnails of one scanned document in page order and notifies listeners when
 * pages are added or when the first page's pipeline changes. Pages are added one at a time through
 * addPageThumbnailModel. Only the first page's model is observed, and its pipeline changes are
 * forwarded to document listeners. The page count comes from the document model, not from how many
 * thumbnails are held so far.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DocumentThumbnailModel {

    private final ScannedDocumentModel mDocumentModel;
    private final Set<PageThumbnailModel> mPageThumbnailModels;
    private final List<DocumentThumbnailModelListener> mListeners;
    private final PageThumbnailModel.PageThumbnailModelListener mPageThumbnailUpdateListener;

    public DocumentThumbnailModel(ScannedDocumentModel documentModel) {
        mDocumentModel = documentModel;
        // Sorted by page id through the comparator below, so iteration and getFirstThumbnailModel
        // follow page order, and two models with equal page ids count as one entry.
        mPageThumbnailModels = new TreeSet<PageThumbnailModel>(new PageThumbnailModelComparator());
        mListeners = Lists.newArrayList();
        mPageThumbnailUpdateListener = createPageThumbnailUpdateListener();
    }

    public ScannedDocumentModel getDocumentModel() {
        return mDocumentModel;
    }

    public boolean hasMultiplePages() {
        return getDocumentModel().getPageCount() > 1;
    }

    public int getPageCount() {
        return getDocumentModel().getPageCount();
    }

    /**
     * True when any held page is selected; false when none are or no pages have been added yet.
     */
    public boolean isSelected() {
        for (PageThumbnailModel pageThumbnailModel : mPageThumbnailModels) {
            if (pageThumbnailModel.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public void addPageThumbnailModel(PageThumbnailModel pageThumbnailModel) {
        mPageThumbnailModels.add(pageThumbnailModel);
        // Only the first page gets the forwarding listener, so pipeline changes on other pages
        // never reach document listeners.
        if (pageThumbnailModel.getPageModel().getPageId().isFirst()) {
            pageThumbnailModel.addUpdateListener(mPageThumbnailUpdateListener);
        }
        firePageAdded(pageThumbnailModel);
    }
    
    /**
     * Returns the thumbnail model that comes first in page order.
     * 
     * @return {@link PageThumbnailModel}
     */
    public PageThumbnailModel getFirstThumbnailModel() {
        // Lowest page id held; throws NoSuchElementException when no page has been added yet.
        return mPageThumbnailModels.iterator().next();
    }

    public PageThumbnailModel getPageThumbnailModel(ScannedDocumentPageModel pageModel) {
        // Pages of another document are rejected with IllegalArgumentException; a page of this
        // document that was not added ends in IllegalStateException.
        Preconditions.checkArgument(pageModel.getDocumentIndex() == getDocumentModel().getDocumentIndex());

        for (PageThumbnailModel pageThumbnailModel : getPageThumbnailModels()) {
            if (pageThumbnailModel.getPageModel().equals(pageModel)) {
                return pageThumbnailModel;
            }
        }
        throw new IllegalStateException("Requested ScannedDocumentPageModel " + pageModel
                + " is not present in current DocumentModel");
    }

    public Set<PageThumbnailModel> getPageThumbnailModels() {
        // An unmodifiable snapshot in page order; pages added later do not appear in it.
        return ImmutableSet.copyOf(mPageThumbnailModels);
    }

    public void addModelListener(DocumentThumbnailModelListener listener) {
        mListeners.add(listener);
    }

    private void firePageAdded(PageThumbnailModel pageThumbnailModel) {
        // Iterating a copy lets a listener register listeners during dispatch without a
        // ConcurrentModificationException; one added that way is not called for this event.
        ArrayList<DocumentThumbnailModelListener> listHolder = Lists.newArrayList(mListeners);
        for (DocumentThumbnailModelListener listener : listHolder) {
            listener.pageAdded(pageThumbnailModel);
        }
    }

    final void firePipelineChanged() {
        ArrayList<DocumentThumbnailModelListener> listHolder = Lists.newArrayList(mListeners);
        for (DocumentThumbnailModelListener listener : listHolder) {
            listener.pipelineChanged();
        }
    }

    private PageThumbnailModel.PageThumbnailModelListener createPageThumbnailUpdateListener() {
        return new PageThumbnailModel.PageThumbnailModelListener() {

            @Override
            public void thumbnailCacheUpdated(BufferedImage newImage) {
            }

            @Override
            public void pipelineChanged() {
                firePipelineChanged();
            }
        };
    }

    public interface DocumentThumbnailModelListener {

        void pageAdded(PageThumbnailModel pageModel);

        void pipelineChanged();
    }

    static class PageThumbnailModelComparator implements Comparator<PageThumbnailModel> {

        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(PageThumbnailModel model1, PageThumbnailModel model2) {
            return model1.getPageModel().getPageId().compareTo(model2.getPageModel().getPageId());
        }
    }
}
