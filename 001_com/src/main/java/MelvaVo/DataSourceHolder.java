package MelvaVo;

import com.syrobex.viewer.datasource.DataSourceManager;

import java.util.List;

public interface DataSourceHolder
{
	List getAllSources();

	List getSelectedSources();

	/**
	 * The row listener handles only events whose source equals this.
	 */
	DataSourceManager getActiveSource();
}
