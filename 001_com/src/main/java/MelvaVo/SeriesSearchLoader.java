/*
 * Turns a request to load data models into a fresh series search. It collects each model's series
 * instance UID and builds a SeriesSubsetClient from the session's search configuration. The client
 * goes to RelatedSeriesLoader.searchAndLoad with the stored session, frame, window and event.
 */
package MelvaVo;

import Viewer.Event.LoadEvent;
import Viewer.Session.ViewerSession;
import Viewer.Session.WindowHolder;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SeriesSubsetClient;

import java.awt.Window;
import java.util.List;

final class SeriesSearchLoader implements LoadCallback
{
	final ViewerSession session;
	final WindowHolder frame;
	final Window window;
	final LoadEvent event;
	
	SeriesSearchLoader(final ViewerSession session, final WindowHolder frame, final Window window, final LoadEvent event) {
		this.session = session;
		this.frame = frame;
		this.window = window;
		this.event = event;
	}
	
	@Override
	public void loadItems(final List list, final LoadRequestType type) {
		final List seriesInstanceUids = Lists.newArrayList();
		for (final DataModel dataModel : (List<DataModel>)list) {
			// The UIDs keep the order of the list, and duplicates are kept.
			seriesInstanceUids.add((String)dataModel.getProperty(DicomAttribute.SeriesInstanceUID));
		}
		final SeriesSubsetClient client = new SeriesSubsetClient(this.session.getSearchConfig(), seriesInstanceUids);
		RelatedSeriesLoader.searchAndLoad(this.session, this.frame, this.window, client, type, this.event);
	}
}
