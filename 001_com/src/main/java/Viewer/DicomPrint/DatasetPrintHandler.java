/*
 * Receives the outcome of a series load and, on success, feeds every frame of the loaded series
 * into the main frame's print composer state through EventQueueUtilities.invokeNowOrLater.
 * Failures are ignored.
 */
package Viewer.DicomPrint;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.Series2;

import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Imaging.Dataset.BufferFactory;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Load.SeriesLoadOutcomeListener;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.datasource.AbstractSeries;

final class DatasetPrintHandler implements SeriesLoadOutcomeListener {

	final BaseImageFrame mainframe;

	DatasetPrintHandler(BaseImageFrame mainframe) {
		this.mainframe = mainframe;
	}
	
	@Override
	public void onSuccess(Series2 series) {

		// Paired with removeViewReference in PrintDatasetTask.run, so the series stays referenced
		// until the queued task ends, even if printing throws.
		series.addViewReference();
		EventQueueUtilities.invokeNowOrLater(new PrintDatasetTask(this, series));
	}

	final void printDatasets(Series2 series) {

		for (int i = 0; i < series.getNumberOfFrames(); i++) {

			printDataset(series.getFrame(i));
		}
	}

	private void printDataset(ImageDataset dataset) {

		// Assumes the main frame's stacking session is a PrintComposerFrameState; any other
		// session makes this cast throw ClassCastException.
		PrintComposerFrameState state = (PrintComposerFrameState) mainframe.getStackingSession();
		Modality modality = dataset.getModality();
		SeriesViewDescription viewDescription = AbstractLayoutController.getModalityLayout(mainframe.getPreferences(), modality);
		ViewerStack stack = ViewerStack.create(dataset, viewDescription, state.getCustomValues());
		state.onImagesChanged(dataset, null, stack, viewDescription, BufferFactory.DEFAULT);

	}

	@Override
	public void onFailure(AbstractSeries series, Throwable throwable) {
	}


}
