/*
 * Draws one data source row as a checkbox beside a name label. bind copies the node's label, its
 * display-label tooltip and its selection into the same child components each time, so one
 * instance can be rebound for any row.
 */
package MelvaVo;

import java.awt.BorderLayout;

import Viewer.Util.Log;

import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class SharedRendererComponent
		extends JPanel
{
	private static final String LOCAL_ICON_FILE = "status_local.png";
	private static final String REMOTE_ICON_FILE = "status_remote.png";
	private static final String PACS_ICON_FILE = "pacs_small.png";

	private JCheckBox selectionBox = new JCheckBox();
	private JLabel nameLabel = new JLabel();

	public SharedRendererComponent()
	{
		setLayout(new BorderLayout());
		add(selectionBox, BorderLayout.WEST);
		add(nameLabel, BorderLayout.CENTER);
	}

	public void bind(DataSourceNode dataSourceNode)
	{
        nameLabel.setText(dataSourceNode.getLabel());
        setToolTipText(dataSourceNode.getDisplayLabel());
		selectionBox.setSelected(dataSourceNode.isSelected());

		updateIcon(dataSourceNode);
	}

	/**
	 * Picks the icon by source type: the PACS provider type first, then the local database type,
	 * and any other type is treated as remote.
	 */
	private void updateIcon(DataSourceNode node)
	{
		String iconFile = "";

		try
		{
			if (node.getDataSource().getType().equals(
					IntelePacsDataSourceProvider.PROVIDER))
			{
				iconFile = PACS_ICON_FILE;
			}
			else if (node.getDataSource().getType().equals(
					DataSourceManager.LOCAL_DATABASE))
			{
				iconFile = LOCAL_ICON_FILE;
			}
			else
			{
				iconFile = REMOTE_ICON_FILE;
			}

			nameLabel.setIcon(IconLoader.loadIcon(iconFile));
		}
		catch (Exception e)
		{
            Log.warning("Cannot load icon image " + iconFile +
					" for DataSource row panel." +
					"No icon will be displayed.");
		}
	}
}
