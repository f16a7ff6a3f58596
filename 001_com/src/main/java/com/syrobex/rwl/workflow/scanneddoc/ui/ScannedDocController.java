/*
 * Turns scanned-document viewer actions into calls on the document group, page viewer, thumbnail,
 * pipeline, status bar and toolbar models, and stores the invert setting in the viewer
 * preferences. Page clicks and wheel navigation go to the document group model. Zoom goes to both
 * the page viewer and the status bar so they show the same mode. Rotation reaches only the current
 * page's pipeline, while invert goes to the whole pipeline group. Loading a document adds one page
 * model per image file, each with its own pipeline and thumbnail, and selects the first page of
 * document 1.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDoc;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationPipeline;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.ImageOperationUtilities;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.InvertImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.ui.rendering.RotateImageOperation;
import com.syrobex.rwl.workflow.scanneddoc.util.ImageFile;

import java.util.Iterator;
import java.util.List;

public class ScannedDocController {
	/**
	 * The controller only keeps the references passed to the constructor; it creates none of these
	 * models itself.
	 */
	private final ScannedDocumentGroupModel mDocumentGroupModel;
	private final PageViewerModel mPageViewerModel;
	private final PipelineGroup mPipelineGroup;
	private final ThumbnailGroupModel mThumbnailGroupModel;
	private final StatusBarModel mStatusBarModel;
	private final ScannedDocViewerToolbarModel mToolbarModel;
	private final ScannedDocViewerPreferences mScannedDocViewerPreferences;

	public ScannedDocController(final ScannedDocumentGroupModel docGroupModel, final PageViewerModel pageViewerModel,
			final ThumbnailGroupModel thumbnailGroupModel, final PipelineGroup pipelineGroup, 
			final StatusBarModel statusBarModel, final ScannedDocViewerToolbarModel toolbarModel,
			final ScannedDocViewerPreferences scannedDocViewerPreferences) {
		mDocumentGroupModel = docGroupModel;
		mPageViewerModel = pageViewerModel;
		mThumbnailGroupModel = thumbnailGroupModel;
		mPipelineGroup = pipelineGroup;
		mStatusBarModel = statusBarModel;
		mToolbarModel = toolbarModel;
		mScannedDocViewerPreferences = scannedDocViewerPreferences;
	}

	public boolean isScannedDocViewerInvertedInPreferences() {
		return mScannedDocViewerPreferences.isScannedDocViewerInverted();
	}

	public void handleThumbnailClicked(final ScannedDocumentPageModel model) {
		mDocumentGroupModel.setSelectedPage(model);
	}

	public boolean handleMouseWheelDownOnMainView() {
		return mDocumentGroupModel.nextPage();
	}

	public boolean handleMouseWheelUpOnMainView() {
		return mDocumentGroupModel.previousPage();
	}

	public void handleZoomRequest(final ZoomMode mode) {
		mPageViewerModel.changeZoomMode(mode);
		mStatusBarModel.setZoomMode(mode);
	}

	public PageThumbnailModel getThumbnail(final ScannedDocumentPageModel model) {
		final ScannedDocumentModel documentModelFor = mDocumentGroupModel.getDocumentModelFor(model);
		// This is a two-step lookup: the page's owning document picks the thumbnail model, which
		// then yields the page's thumbnail.
		return mThumbnailGroupModel.getThumbnailModel(documentModelFor).getPageThumbnailModel(model);
	}

	public void handleRotationRequest(final ImageOperationUtilities.RotateMode mode) {
		// Only the current page of the current document is rotated; other pages keep their
		// orientation.
		final RotateImageOperation rotation = ImageOperationUtilities.createRotateOperation(mode);
		final ScannedDocumentPageModel currentPage = mDocumentGroupModel.getCurrentDocument().getCurrentPage();
		final ImageOperationPipeline pipeline = mPipelineGroup.getPipeline(currentPage);
		pipeline.addRotation(rotation);
	}

	public void handleInvertRequest() {
		final InvertImageOperation invert = new InvertImageOperation();
		// The status bar toggles its flag, and the preference is then saved from that flag.
		// Toggling must come first, or the old value would be stored.
		mPipelineGroup.addInvertOperation(invert);
		mStatusBarModel.toggleInvert();
		mScannedDocViewerPreferences.setScannedDocViewerInvert(mStatusBarModel.isIsInverted());
	}

	public void handleResetRequest() {
		// Zoom returns to the preferred mode, not the last one chosen. The invert flag in the
		// status bar and preferences is left as it is.
		mPageViewerModel.changeZoomMode(mScannedDocViewerPreferences.getScannedDocViewerZoomMode());
		mStatusBarModel.setZoomMode(mScannedDocViewerPreferences.getScannedDocViewerZoomMode());
		mPipelineGroup.reset();
	}

	public void handleNewScannedDoc(final ScannedDoc doc, final ScannedDocumentModel docModel) {
		// This is checked first because the models updated below feed Swing views.
		EventQueueUtilities.ensureEventDispatcherThread();
		final ScannedFileInfo scannedInfo = doc.getScannedFileInfo();
		final List imageFiles = doc.getImageFiles();
		final ScannedDoc.FormatCompatibility formatCompatibility = doc.getFormatCompatibility();
		int index = 0;
		for (final Iterator iterator = imageFiles.iterator(); iterator.hasNext();) {
			final ImageFile imageFile = (ImageFile) iterator.next();
			// Page numbers are 1-based: index is incremented before use, so the first image file
			// becomes page 1.
			++index;
			final ScannedDocumentPageModel pageModel = docModel.addPage(scannedInfo, index, imageFile, 
					formatCompatibility);
			// The pipeline is created and given the preferred invert before the thumbnail is
			// built, so the thumbnail shows the inverted image from the start.
			mPipelineGroup.createPipelineFor(pageModel);
			final ImageOperationPipeline pipeline = mPipelineGroup.getPipeline(pageModel);
			if (isScannedDocViewerInvertedInPreferences()) {
				pipeline.addInvert(new InvertImageOperation());
			}
			mThumbnailGroupModel.updateThumbnail(pageModel, docModel, pipeline);
			// Only the first page of the document with index 1 is selected automatically; later
			// documents load without moving the selection.
			if (docModel.getDocumentIndex() == 1 && pageModel.getPageId().isFirst()) {
				mDocumentGroupModel.setSelectedPage(pageModel);
			}
		}
	}

	public void setDownloadProgressValue(final int value) {
		mStatusBarModel.setLoadingProgress(value);
	}

	public void handleDocumentFormatChanged(final ScannedDoc.FormatCompatibility formatCompatibility) {
		switch(formatCompatibility) {
			// Image operations are enabled only for IMAGE; every other compatibility value
			// disables them.
			case IMAGE:
				mToolbarModel.setImageOperationEnabled(true);
				break;
			default:
				mToolbarModel.setImageOperationEnabled(false);
				break;
		}
	}
}
