/*
 * Shows a group's document thumbnails in a scroll pane, one DocumentThumbnailComponent per
 * DocumentThumbnailModel. The constructor builds components for the documents already in the
 * ThumbnailGroupModel and then becomes the model's listener. When a document is added it gets a
 * new component, and when one is updated the new page's scaled image is requested from the
 * ImageLoader. Components live in a map keyed by thumbnail model, and on each addition the panel's
 * children are rebuilt in the model's document order. Selecting a document scrolls its component
 * into view.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import GuiUtilities.Panel.ScrollablePanel;

class ThumbnailGroupScrollablePanel {

	private static final int THUMBNAIL_IMAGE_REDUCED_WIDTH = 500;
	private static final int PADDING = 10;

	private final ThumbnailGroupModel mThumbnailGroupModel;
	/**
	 * Maps each DocumentThumbnailModel to its component. The panel's children are only ever added
	 * from this map in rebuildThumbnails.
	 */
	private final Map mModelToComponentMap;
	final CustomScrollablePanel mScrollablePanel;
	final JScrollPane mScrollPane;

	public ThumbnailGroupScrollablePanel(ThumbnailGroupModel thumbnailGroupModel,
			final ScannedDocController controller, final ImageLoader loader) {
		mThumbnailGroupModel = thumbnailGroupModel;
		mModelToComponentMap = Maps.newHashMap();
		mScrollablePanel = new CustomScrollablePanel();
		mScrollPane = new JScrollPane(mScrollablePanel);
		mScrollPane.setName("THUMBNAIL_SCROLLPANE");
		mScrollablePanel.setLayout(ProportionalThumbnailLayout.create(5));
		mScrollablePanel.setBorder(BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING));
		for (DocumentThumbnailModel documentThumbnailModel : (List<DocumentThumbnailModel>) thumbnailGroupModel.getThumbnailModels()) {
			addThumbnail(documentThumbnailModel, controller);
		}
		// The listener is set after the loop, so models already present are built once here and
		// not again through thumbnailAdded. The model allows only one listener, so a model can
		// back only one such panel.
		thumbnailGroupModel.setThumbnailGroupModelListener(createModelListener(loader, controller));
	}

	private ThumbnailGroupModel.ThumbnailGroupModelListener createModelListener(final ImageLoader loader,
			final ScannedDocController controller) {
		return new ThumbnailGroupModel.ThumbnailGroupModelListener() {

			public void thumbnailAdded(DocumentThumbnailModel documentThumbnailModel) {
				addThumbnail(documentThumbnailModel, controller);
			}

			public void thumbnailUpdated(DocumentThumbnailModel documentThumbnailModel,
					PageThumbnailModel pageThumbnailModel) {
				// Only the changed page's image is requested. Revalidate and repaint run as soon
				// as the request returns, not from the image callback.
				loadAndCacheThumbnailImage(pageThumbnailModel, loader);
				mScrollablePanel.revalidate();
				mScrollablePanel.repaint();
			}
		};
	}

	public JComponent getComponent() {
		return mScrollPane;
	}

	final void addThumbnail(DocumentThumbnailModel documentThumbnailModel, ScannedDocController controller) {
		EventQueueUtilities.ensureEventDispatcherThread();
		DocumentThumbnailComponent component = new DocumentThumbnailComponent(documentThumbnailModel, controller);

		// The listener scrolls to this component whenever the document becomes selected.
		ScannedDocumentModel.ScannedDocumentModelPageSelectionListener listener = createDocumentModelListener(component);
		documentThumbnailModel.getDocumentModel().addPageSelectionListener(listener);
		mModelToComponentMap.put(documentThumbnailModel, component);

		rebuildThumbnails();
	}

	private void rebuildThumbnails() {
		DebugUtilities.printDebug("Rebuilding all thumbnails components.");
		// Removes and re-adds every component in the model's index order, so a document added
		// later with a lower index still lands in its place. Models without a mapped component are
		// skipped: during construction with three documents, the first addThumbnail rebuilds with
		// only that one component shown.
		mScrollablePanel.removeAll();
		List thumbnailModels = mThumbnailGroupModel.getThumbnailModels();
		for (DocumentThumbnailModel  documentThumbnailModel : (List<DocumentThumbnailModel>)thumbnailModels) {
			DocumentThumbnailComponent component =
					(DocumentThumbnailComponent) mModelToComponentMap.get(documentThumbnailModel);
			if (component != null) {
				mScrollablePanel.add(component.getComponent());
			}
		}
		mScrollablePanel.revalidate();
	}

	private ScannedDocumentModel.ScannedDocumentModelPageSelectionListener createDocumentModelListener(
			final DocumentThumbnailComponent component) {
		return new ScannedDocumentModel.ScannedDocumentModelPageSelectionListener() {
			public void documentSelected(boolean selected) {
				if (selected) {
					// The component's bounds are in its parent's coordinates. Converting them to
					// the viewport's coordinates lets scrollRectToVisible move the view so the
					// whole thumbnail shows.
					Rectangle componentBounds = SwingUtilities.convertRectangle(component.getComponent().getParent(),
							component.getComponent().getBounds(), mScrollPane.getViewport());
					mScrollPane.getViewport().scrollRectToVisible(componentBounds);
				}
			}
		};
	}

	/**
	 * Loads a scaled-down thumbnail image and caches it in the page thumbnail model.
	 */
	static void loadAndCacheThumbnailImage(final PageThumbnailModel pageThumbnailModel, ImageLoader imageLoader) {
		ScannedDocumentPageModel pageModel = pageThumbnailModel.getPageModel();
		ImageFile imageFile = pageModel.getImageFile();
		// Limits the loaded image to THUMBNAIL_IMAGE_REDUCED_WIDTH pixels wide, working from the
		// page's known image size.
		ImageOperation scaleOperation =
			ImageOperationUtilities.createMaximumWidthScaleOperation(THUMBNAIL_IMAGE_REDUCED_WIDTH,
					imageFile.getImageSize());
		imageLoader.loadImage(imageFile.getFile(), scaleOperation, new ImageLoader.ImageLoaderCallback() {
			public void imageReady(BufferedImage image) {
				pageThumbnailModel.setOriginalCachedThumbnail(image);
			}

			// Failures are ignored, so the page model is left without a cached thumbnail.
			public void errorOccured() {
			}
		});

	}

	static class CustomScrollablePanel extends ScrollablePanel {
		public CustomScrollablePanel() {
			super(0, 0, false, true);
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			// A block scroll moves by one full visible height or width along the axis being
			// scrolled.
			if (orientation == SwingConstants.VERTICAL) {
				return visibleRect.height;
			} else {
				return visibleRect.width;
			}
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			if (orientation == SwingConstants.VERTICAL) {
				return visibleRect.width;
			} else {
				return visibleRect.height;
			}
		}
	}
}
