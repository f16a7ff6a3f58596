/*
 * Controller that owns one key image composer window per viewing frame. Construction creates the
 * composer and registers it as a managed window of the session. It also adds a listener that hides
 * the composer when a different workflow item is added, and hooks a close listener that removes
 * and resets it. Adding an image checks the selected series, the study already held in the session
 * and the patient ID, then flags the image on the event queue.
 */
package Viewer.KeyImage;

import MelvaVo.Series2;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.DataOrderEventListener;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

public class KeyImageController implements KeyImageComposerCallbacks
{
	final ViewingFrame viewingFrame;
	final KeyImageComposerFrame keyImageFrame;
	private final DataOrderEventListener visibilityListener;
	private final MessageDisplayer messageDisplayer;

	public KeyImageController(ViewingFrame viewerFrame, KeyImageFeature frame) {
		this(viewerFrame, frame, new MultiMonitorMessageDisplayer());
	}

	/**
	 * Takes the message displayer as a parameter so that dialogs can be replaced, for example in
	 * tests.
	 */
	@VisibleForTesting
	KeyImageController(ViewingFrame viewerFrame, KeyImageFeature frame, MessageDisplayer messageDisplayer) {
		viewingFrame = viewerFrame;
		this.messageDisplayer = messageDisplayer;

		keyImageFrame = new KeyImageComposerFrame(frame);
		viewingFrame.getSession().addManagedWindow(keyImageFrame);
		visibilityListener = createVisibilityListener();
		viewingFrame.getSession().getListenerRegistry().addListener(visibilityListener);
		// frameListener is already set at this point, because field initializers run before the
		// constructor body even though it is declared at the end of the class.
		viewerFrame.addCloseListener(frameListener);
	}

	@Override
	public KeyImageComposerFrame getComposer() {
		return keyImageFrame;
	}

	/**
	 * Returns the key images of the composer for the current workflow item.
	 */
	@Override
	public List getKeyImages() {
		// Filters the composer's items by this frame's workflow item, passing an empty list as the
		// second argument.
		return getComposer().filterWorkflowItems(viewingFrame.getFrameContext().getWorkflowItemId(), Collections.EMPTY_LIST);
	}

	@Override
	public void finishEditing() {
		keyImageFrame.showFrame();
	}

	/**
	 * Adds the currently selected image to the key image composer.
	 */
	@Override
	public void discardChanges() {
		SeriesView selectedSeries = viewingFrame.getViewingArea().getSelectedSeriesView();
		if (selectedSeries.getDataset().isEmpty() || selectedSeries.getDataset().isComputed()) {
			return;
		}
		final ImageView imageView = selectedSeries.getSelectedView();
		
		Series2 series = imageView.getContext().getDataSource();
		String studyInstanceUid = series.getStudy().getStudyUid();
		BaseViewerFrame frame = imageView.getContext().getViewingArea().getFrame();
		final KeyImageComposerFrame keyImageComposerFrame = getComposer();
		KeyImageSeries ks = keyImageComposerFrame.getKeyImageSession().getKeyImages();
		// An empty session accepts any study; otherwise the study UID must equal the one the
		// session already holds.
		if (!ks.isEmpty() && !studyInstanceUid.equals(ks.getStudyInstanceUid())) {
			// Can't add key images from different studies.
			messageDisplayer.showMessage(
				frame,
				"Cannot add key images from different studies.",
				"Cannot Add Key Image",
				JOptionPane.ERROR_MESSAGE
			);
			return;
		}
		String patientId = series.getStudy().getPatient().getPatientId();
		String expectedPatientId = viewingFrame.getFrameContext().getWorkflowItemId().getPatientId();
		// Patient IDs are compared ignoring case.
		if (!patientId.equalsIgnoreCase(expectedPatientId)) {
			String error = "Cannot add key image because the patient ID for selected series: "
			    + patientId + ", is different from the current patient ID: " + expectedPatientId + ".";
			Log.warning(error);
			messageDisplayer.showMessage(frame, error, "Cannot Add Key Image", JOptionPane.ERROR_MESSAGE);
			return;
		}

		imageView.flashHighlight();
		Runnable staging = new ShowViewRunnable(this, imageView);
		// The flag is posted with invokeLater, so it runs on the event dispatch thread after this
		// call returns.
		EventQueue.invokeLater(staging);
	}

	private DataOrderEventListener createVisibilityListener() {
		return new KeyImageVisibilityListener(this);
	}

	private final WorkflowContextConsumer frameListener = new ViewingFrameListener(this);
}
