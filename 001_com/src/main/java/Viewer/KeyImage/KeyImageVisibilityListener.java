package Viewer.KeyImage;

import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Hides the composer when layout data arrives for a different workflow item.
 */
class KeyImageVisibilityListener extends DataOrderEventListener
{
	final KeyImageController controller;

	KeyImageVisibilityListener(KeyImageController controller) {
		this.controller = controller;
	}

	/**
	 * Hides the Key Images frame when the event's workflow item does not match
	 * the series for which the Key Images are being made.
	 */
	@Override
	public void onAdded(final DataOrderEvent event) {

		// An empty key image series never matches, so a showing composer is hidden on any added
		// event.
		if (!matchesCurrentSeries(event.getWorkflowItemId())
		    && controller.getComposer().isShowing()) {

			controller.getComposer().setVisible(false);
		}
	}

	private boolean matchesCurrentSeries(
	    final UniversalWorkflowItemId event)
	{
		KeyImageSeries ks = controller.getComposer().getKeyImageSession().getKeyImages();
		// If we don't have any key images, we clearly don't match the
		// series
		if (ks.isEmpty()) {
			return false;
		}
		UniversalWorkflowItemId series = controller.viewingFrame.getFrameContext().getWorkflowItemId();
		String accessionNumber = ks.getStudyAccessionNumber();
		String patient = ks.getPatientId();

		// Needs the same workflow item, patient ID and accession number; comparisons are
		// case-sensitive and fail on null event fields.
		return event.equals(series) && event.getPatientId().equals(patient)
		    && event.getAccessionNumber().equals(accessionNumber);
	}
}
