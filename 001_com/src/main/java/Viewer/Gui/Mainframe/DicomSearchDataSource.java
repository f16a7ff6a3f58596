/*
 * Adapts a data source manager and a viewer session to the DataSourceHolder interface that the
 * search panel uses. getAllSources asks the manager for the session's sources, and getActiveSource
 * returns the manager itself. getSelectedSources builds the default selection of sources to
 * search.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.DataSourceHolder;

import Viewer.Session.ViewerSession;

import java.util.ArrayList;
import java.util.List;

class DicomSearchDataSource implements DataSourceHolder  {
	private com.syrobex.viewer.datasource.DataSourceManager dataSource;
	private ViewerSession session;

	public DicomSearchDataSource(ViewerSession session, com.syrobex.viewer.datasource.DataSourceManager dataSource) {
		this.session = session;
		this.dataSource = dataSource;
		
	}

	@Override
	public List getAllSources() {
		return dataSource.getDataSources(session);
	}

	@Override
	public com.syrobex.viewer.datasource.DataSourceManager getActiveSource() {
		return dataSource;
	}

	@Override
	public List getSelectedSources() {
		List datasources = new ArrayList();
		// At most one DICOM search source is taken: the first one the manager lists for that type,
		// or none when the list is empty.
		List dicomDataSources = dataSource.getDataSources(
				com.syrobex.viewer.dicomsearch.DicomSearchFactory.dicomSourceType);
		if (dicomDataSources.size() != 0) {
			datasources.add(dicomDataSources.get(0));
		}

		List dataSourceSearchers = dataSource.getDataSources(session);
		// After it, session sources whose type matches the PACS provider constant or the local
		// database constant are appended in manager order; sources of any other type are skipped.
		for (int i = 0; i < dataSourceSearchers.size(); i++) {
			com.syrobex.viewer.datasource.DataSource searcher = (com.syrobex.viewer.datasource.DataSource) dataSourceSearchers
					.get(i);
			if (searcher.getType().equals(com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider.PROVIDER)) {
				datasources.add(searcher);
				continue;
			}
			if (searcher.getType().equals(com.syrobex.viewer.datasource.DataSourceManager.LOCAL_DATABASE)) {
				datasources.add(searcher);
			}
		}
		return datasources;
	}
}
