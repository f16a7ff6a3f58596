/*
 * Shows the patient ID through the generic tag text and adds a mismatch warning. When the active
 * series reports a patient ID mismatch, it supplies a warning icon name and, at any point, the
 * HTML message built by OverlayRegistry.buildMismatchMessage.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import StringUtilities.StringCheck;

import com.syrobex.lib.imaging.ImageId;

import Viewer.Imaging.Dataset.ImageDataset;
import java.awt.Point;

final class PatientIdOverlay extends OverlayTextElement {

	PatientIdOverlay(String name, int tag) {
		super(name, tag);
	}

  @Override
  public String getText( Overlay			element,
  											 ImageDataset		imageDataset,
  											 ImageId 				imageId,
  											 ImageDataset 		currentDataset,
  											 ImageId				currentImageId) {
  	// The text comes from the generic per-tag element first. Only when that text is empty and
  	// there is a mismatch does the tag's display prefix take its place, so a mismatched series
  	// still shows a label even without a value.
  	String text = super.getText(element, imageDataset, imageId, currentDataset, currentImageId);
  	if(StringCheck.isStringEmpty(text) && isPatientIdMismatch(element)){
      int tag = getTag();
      DisplayProperty properties = DicomOverlayElementDisplayProperties.lookup(tag);
      return properties.getPrefix();
    }
  	return text;
  }

	@Override
	public String getTextForMode(Overlay element, boolean icon) {
		return isPatientIdMismatch(element) ? "warningOverlay64trans.png" : null;
	}

	@Override
	public String getTextAtPoint(Overlay element, Point point) {
		// Passing true makes the message compare patient IDs rather than accession numbers.
		return isPatientIdMismatch(element) ? OverlayRegistry.buildMismatchMessage(element.getViewModel().getActiveDatasetView().getSeries(), true) : null;
	}

	private boolean isPatientIdMismatch(Overlay element) {
		Series2 activeSeries = element.getViewModel().getActiveDatasetView().getSeries();
		// When the active view has no series, there is no mismatch, so the icon and message
		// methods both return null.
		if (activeSeries == null)
			return false;
		return activeSeries.hasPatientIdMismatch();
	}

}
