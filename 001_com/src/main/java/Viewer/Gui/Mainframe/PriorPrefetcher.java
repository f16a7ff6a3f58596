/*
 * SessionListener that, for each new session, schedules a series search for one fixed patient id
 * and accession number. The search uses the IntelePacs data source that matches the session in the
 * default DataSourceManager. The two ids come from the constructor's parameters and never change.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.DataSourceManager;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;

public class PriorPrefetcher implements SessionListener {
	private final String patientId;

	private final String accessionNumber;

	public PriorPrefetcher(InitialisationParameters parameters) {
		// patientId is read from getHostname and accessionNumber from getLanguage. If either is
		// null the constructor throws IllegalArgumentException, so an instance always holds both
		// values.
		this.patientId = parameters.getHostname();
		this.accessionNumber = parameters.getLanguage();
		if (this.patientId == null
				|| this.accessionNumber == null) {
			throw new IllegalArgumentException("No patientId or accessionNumber");
		}
	}

	@Override
	public void onSession(ViewerSession session) {
		// The search is wrapped in a PrefetchTask and passed to
		// EventQueueUtilities.invokeNowOrLater instead of running directly in this callback.
		EventQueueUtilities.invokeNowOrLater(new PrefetchTask(this, session));
	}

	final void prefetchForSession(ViewerSession session) {
		// Only data sources registered under the IntelePacs provider are considered. When none
		// matches the session, the error is logged and no search starts.
		DataSource dataSource = IntelePacsDataSourceProvider.findDataSource(session,
				DataSourceManager.getInstance().getDataSourceManager().getDataSources(IntelePacsDataSourceProvider.PROVIDER));
		if (dataSource != null) {
			SeriesLocator.startSearch(dataSource, session, patientId, accessionNumber);
		} else {
			Log.error("There is not DataSource for this session in the default DataSourceManager! Ignoring prefetch request.");
		}
	}
}
