package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * An interface for related series side effects.
 */
public interface RelatedSeriesSideEffect
{
	/**
	 * Loads the series in the list, along with any related series in the
	 * relatedSeries list (if they can be found).
	 * 
	 * @param viewerFrame
	 * @param requestType the original loadRequestType of series coming from the frame mgr. Some implementations
	 * 		can choose which side effect to invoke here. 
	 * @param series list of series data models from the search results. All series should be from the same data source.
	 * @param candidateRelatedSeries a list of series which may or may not be related to the given series list. The related
	 * 		series side effect should decide if any of these are related, 
	 * @return a job descriptor for the request to load the series within the side effect
	 */
	Cancellable loadSeriesForRequest(ViewingFrame viewerFrame, LoadRequestType requestType, List series, List candidateRelatedSeries);
	
    /**
    * Loads the series list, along with any related series in the
    * relatedSeries list (if they can be found).
    * 
    * @param viewerFrame
    * @param series list of series data models from the search results. All series should be from the same data source.
    * @param candidateRelatedSeries a list of series which may or may not be related to the given series list. The related
    *       series side effect should decide if any of these are related, 
    * @return a job descriptor for the request to load the series within the side effect
    */
	Cancellable loadSeries(ViewingFrame viewerFrame,  List series, List candidateRelatedSeries);
}
