/*
 * Keeps one DocumentThumbnailModel per scanned document, ordered by the document's index in its
 * group, and builds a PageThumbnailModel as each page arrives. The constructor adds every document
 * of the group. Later addThumbnail and updateThumbnail calls announce each change to a single
 * listener. Documents added in the constructor are never announced, because no listener can be set
 * yet, so readers take them from getThumbnailModels.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A model for showing document thumbnails. A thumbnail model is associated to each document in the group.
 */
public class ThumbnailGroupModel {

	/**
	 * An ordered map from DocumentModel to DocumentThumbnailModel
	 */
	private final Map mDocumentThumbnailModels;
	private ThumbnailGroupModelListener mThumbnailGroupModelListener;
	
	public interface ThumbnailGroupModelListener {
		void thumbnailAdded(DocumentThumbnailModel documentThumbnailModel);
		void thumbnailUpdated(DocumentThumbnailModel documentThumbnailModel, PageThumbnailModel pageThumbnailModel);
		}

	public ThumbnailGroupModel(ScannedDocumentGroupModel scannedDocumentGroupModel) {
		// The map is sorted by document index through ScannedDocumentModelComparator. Two
		// documents with the same index therefore count as one key, and the later put replaces the
		// earlier thumbnail model.
		mDocumentThumbnailModels = new TreeMap(new ScannedDocumentModelComparator());
		for (ScannedDocumentModel scannedDocumentModel : scannedDocumentGroupModel.getDocumentModels()) {
			addThumbnail(scannedDocumentModel);
		}
	}

	/**
	 * Add a DocumentModel to this model. A DocumentThumbnailModel is associated to its corresponding DocumentModel
	 */
	public void addThumbnail(ScannedDocumentModel scannedDocumentModel) {
		DocumentThumbnailModel documentThumbnailModel = new DocumentThumbnailModel(scannedDocumentModel);
		// Adding a document already present replaces its thumbnail model, dropping any page
		// thumbnails the map held for it, and still fires thumbnailAdded.
		mDocumentThumbnailModels.put(scannedDocumentModel, documentThumbnailModel);
		fireThumbnailAdded(documentThumbnailModel);
	}

	/**
	 * Update an existing thumbnail with a new page model
	 */
	public void updateThumbnail(ScannedDocumentPageModel pageModel, ScannedDocumentModel scannedDocumentModel,
			ImageOperationPipeline imageOperationPipeline) {
		// The document must have been added first; otherwise checkState throws
		// IllegalStateException before any page model is built.
		Preconditions.checkState(mDocumentThumbnailModels.containsKey(scannedDocumentModel));
		DocumentThumbnailModel  documentThumbnailModel = (DocumentThumbnailModel)mDocumentThumbnailModels.get(scannedDocumentModel);
		PageThumbnailModel pageThumbnailModel = new PageThumbnailModel(pageModel, imageOperationPipeline);
		documentThumbnailModel.addPageThumbnailModel(pageThumbnailModel);
		fireThumbnailUpdated(documentThumbnailModel, pageThumbnailModel);
	}

	public List getThumbnailModels() {
		// Returns an immutable snapshot in document-index order, so later additions don't show in
		// it.
		return ImmutableList.copyOf(mDocumentThumbnailModels.values());
	}

	public DocumentThumbnailModel getThumbnailModel(ScannedDocumentModel documentModel) {
		// Returns null for a document never added.
		return (DocumentThumbnailModel)mDocumentThumbnailModels.get(documentModel);
	}

	public int getNumberOfThumbnails() {
		return mDocumentThumbnailModels.size();
	}
	
	public void setThumbnailGroupModelListener(ThumbnailGroupModelListener thumbnailGroupModelListener) {
		// Only one listener may ever be set; a second call throws IllegalStateException.
		if (mThumbnailGroupModelListener != null) {
			throw new IllegalStateException();
		}
		mThumbnailGroupModelListener = thumbnailGroupModelListener;
	}
	
	private void fireThumbnailAdded(DocumentThumbnailModel documentThumbnailModel) {
		if (mThumbnailGroupModelListener != null) {
			mThumbnailGroupModelListener.thumbnailAdded(documentThumbnailModel);
		}
	}
	
	private void fireThumbnailUpdated(DocumentThumbnailModel documentThumbnailModel, PageThumbnailModel pageThumbnailModel) {
		if (mThumbnailGroupModelListener != null) {
			mThumbnailGroupModelListener.thumbnailUpdated(documentThumbnailModel, pageThumbnailModel);
		}
	}
	
	/**
	 * A comparator for ScannedDocumentModels based on the index of the scanned document in the group
	 */
	public static class ScannedDocumentModelComparator implements Comparator {

		/**
		 * Orders by getDocumentIndex, ascending, and Integer.compareTo avoids the overflow a
		 * subtraction could hit. Example: indices 2 and 5 give a negative result, so index 2 comes
		 * first.
		 */
		public int compare(ScannedDocumentModel scannedDocumentModel1, ScannedDocumentModel scannedDocumentModel2) {
			Integer i1 = new Integer(scannedDocumentModel1.getDocumentIndex());
			Integer i2 = new Integer(scannedDocumentModel2.getDocumentIndex());
			return i1.compareTo(i2);
		}

		@Override
		public int compare(Object o1, Object o2) {
			// The TreeMap calls this raw Comparator entry point. It casts both arguments, so any
			// key that is not a ScannedDocumentModel throws ClassCastException.
			return compare((ScannedDocumentModel)o1, (ScannedDocumentModel)o2);
		}
	}
}
