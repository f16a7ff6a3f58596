package com.syrobex.viewer.presentation;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Completes the linkage between loading series normally and also loading
 * presentation states at the same time (if applicable) so that they can all be
 * applied to the viewer correctly.
 */
public class PresentationStateLoadHandler implements SeriesLoader {

	private final PresentationStateManager manager;

	PresentationStateLoadHandler(PresentationStateManager manager) {
		this.manager = manager;
	}

	/**
	 * Request-driven loads pass false; direct series loads pass true. The flag reaches
	 * storePresentations as closeFrameOnError.
	 */
	@Override
	public Cancellable loadSeriesForRequest(ViewingFrame viewer,
			LoadRequestType requestType, List allSeries, List imageSets) {
		return startLoad(allSeries, false);
	}

	@Override
	public Cancellable loadSeries(ViewingFrame frame_, List allSeries, List imageSets) {
		return startLoad(allSeries, true);
	}

	/**
	 * Returns the running location search so the caller can cancel it.
	 */
	private Cancellable startLoad(List allSeries, boolean closeOpenWindows) {
		return PresentationStateLoaders.loadPresentations(this.manager, allSeries, closeOpenWindows);
	}
}
