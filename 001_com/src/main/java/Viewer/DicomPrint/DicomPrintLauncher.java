/*
 * Starts a print by loading the given series with a ProcessingSeriesLoader bound to the main
 * frame's session, whose outcome goes to a DatasetPrintHandler that fills the print composer.
 */
package Viewer.DicomPrint;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Load.SeriesLoadOutcomeListener;
import Viewer.Load.ProcessingSeriesLoader;
import Viewer.Session.ViewerSession;

import java.util.List;

public class DicomPrintLauncher {

	private final BaseImageFrame mainframe;
	private final ViewerSession session;
	
	public DicomPrintLauncher(BaseImageFrame mainframe) {
		this.mainframe = mainframe;
		this.session = mainframe.getSession();
	}
	
	public void print(List series) {

		new ProcessingSeriesLoader(session, createHandler(mainframe)).loadSeries(series);
	}

	
	static SeriesLoadOutcomeListener createHandler(BaseImageFrame mainframe) {
		return new DatasetPrintHandler(mainframe);
	}
	
}
