/*
 * Shows a warning when the overlay's display mode has the modality
 * StudyCategory.DIFFERENT_PATIENT. In that case it supplies a warning icon file name for the mode
 * text and a fixed message at any point. In every other case both methods return null.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.StudyCategory;

import java.awt.Point;

final class PatientIdMismatchOverlay extends OverlayTextElement {

	PatientIdMismatchOverlay(String name, int tag) {
		super(name, tag);
	}

	@Override
	public String getTextForMode(Overlay element, boolean icon) {
		return isPatientIdMismatch(element) ? "warningOverlay64trans.png" : null;
	}

	@Override
	public String getTextAtPoint(Overlay element, Point point) {
		return isPatientIdMismatch(element) ? "Patient ID differs from the current order" : null;
	}

	private boolean isPatientIdMismatch(Overlay element) {
		return element.getDisplayMode().getModality() == StudyCategory.DIFFERENT_PATIENT;
	}

}
