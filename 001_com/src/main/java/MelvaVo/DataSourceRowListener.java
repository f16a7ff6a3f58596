/*
 * Keeps a SourceListModel in step with events from the active source manager. A name or
 * description change relabels one row and re-sorts the model, and a sources-changed event reloads
 * every source from the holder.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceEvent;
import com.syrobex.viewer.datasource.DataSourcePropertyChangeEvent;
import com.syrobex.viewer.datasource.DataSourcesChangedEvent;

import java.util.EventObject;

class DataSourceRowListener
		implements EventListener
{
	private SourceListModel model;
	private DataSourceHolder dataSourceOwner;

	public DataSourceRowListener(
			DataSourceTable table,
			DataSourceHolder dataSourceOwner)
	{
		// The table's model must be a SourceListModel, or the constructor fails on the cast.
		model = (SourceListModel) table.getModel();
		this.dataSourceOwner = dataSourceOwner;
	}

	@Override
	public void eventReceived(EventObject event)
	{
		if (!(event instanceof DataSourceEvent))
		{
			return;
		}

		// Filter out events for non-active sources.
		if (!event.getSource().equals(dataSourceOwner.getActiveSource()))
		{
			return;
		}

		if (event instanceof DataSourcePropertyChangeEvent)
		{
			handlePropertyChange((DataSourcePropertyChangeEvent) event);
		}
		else if (event instanceof DataSourcesChangedEvent)
		{
			refreshSources();
		}
	}

	private void refreshSources()
	{
		model.setDataSources(dataSourceOwner.getAllSources());
	}

	private void handlePropertyChange(DataSourcePropertyChangeEvent event)
	{
		DataSourceNode node =
				model.findItem(
						event.getDataSource());
		// An event for a source that is not in the model is ignored.
		if (node == null)
		{
			return;
		}

		// Both property names relabel the row with getName, so a description change also re-reads
		// the name.
		if (event.getEvent().getPropertyName().equals("name") ||
				event.getEvent().getPropertyName().equals("description"))
		{
			node.setLabel(event.getDataSource().getName());
			model.sortItems();
		}
	}
}
