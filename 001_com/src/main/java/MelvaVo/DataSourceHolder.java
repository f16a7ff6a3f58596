package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.datasource.DataSourceMatcher;
import com.syrobex.viewer.datasource.SourceKey;

import java.util.List;

public interface DataSourceHolder
{
	List getAllSources();

	List getSelectedSources();

	/**
	 * The row listener handles only events whose source equals this.
	 */
	DataSourceManager getActiveSource();

	/**
	 * The first selected source with the filter its row starts on: its first child, as
	 * DataSourceNode selects. The filter is null when nothing is selected or the source has no
	 * children.
	 */
	default SourceKey getFilterSelection()
	{
		List selected = getSelectedSources();
		if (selected == null || selected.isEmpty())
		{
			return new SourceKey(null);
		}
		if (selected.get(0) instanceof SourceKey)
		{
			return (SourceKey) selected.get(0);
		}
		DataSource source = (DataSource) selected.get(0);
		List filters = source.getChildren();
		return new SourceKey(source,
				(filters == null || filters.isEmpty()) ? null : (DataSourceMatcher) filters.get(0));
	}
}
