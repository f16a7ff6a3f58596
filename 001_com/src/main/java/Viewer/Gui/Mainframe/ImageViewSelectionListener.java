package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import MelvaVo.DataSet;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageReaderSerializer;
import Viewer.Load.CacheAndDatabaseUpdater;

import java.util.EventObject;

final class ImageViewSelectionListener implements EventListener {
	final ViewingFrame workflowContext;

	ImageViewSelectionListener( ViewingFrame workflowContext ) {
		this.workflowContext = workflowContext;
	}

	/**
	 * Events from disposed views, from other viewing areas, or from views with no data set are
	 * ignored. Otherwise the title is updated and the series becomes the image reader's current one.
	 */
	@Override
	public void eventReceived( EventObject event ) {
		ImageView imageView = (ImageView)event.getSource();
		SeriesView seriesView = imageView.getContext();
		if( seriesView.isDisposed() ) {
			return;
		}
		if( seriesView.getViewingArea() != workflowContext.getViewingArea() ) {
			return;
		}
		DataSet dataSet = seriesView.getDataSource();
		if( dataSet == null ) {
			return;
		}

		workflowContext.setTitleText( workflowContext.frameManager.formatLabel( dataSet ) );

		ImageReaderSerializer.getInstance().setReader( imageView.getDataset().createSeriesKey() );
		CacheAndDatabaseUpdater.getInstance().onDatasetChanged( imageView.getDataset() );
	}
}
