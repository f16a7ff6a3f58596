/*
 * Builds a popup that lets the user choose whether dataset navigation covers the series in all
 * viewports or only the series in the current one, with the choice stored per logical modality.
 * create maps the view's dataset modality to a logical modality and passes it, with the main
 * frame's roaming preferences, to the constructor, which builds the whole menu at once. The two
 * radio items share a ButtonGroup so only one is selected at a time, and each item's
 * NavigationActionListener writes the picked type back to the preferences.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class NavigationMenu extends JPopupMenu
{
	private static final String TITLE = "Navigate through";
	private static final String ALL_VIEWPORTS_LABEL = "Series in all viewports";
	private static final String CURRENT_VIEWPORT_LABEL = "Series in current viewport";
	
    private ButtonGroup viewportGroup;
    
    private NavigationMenu(RoamingPreferenceManager preferences, LogicalModality logicalModality)
    {
		build(preferences, logicalModality);
    }

	private void build(RoamingPreferenceManager preferences, LogicalModality logicalModality) 
    {
		add(createTitle());
		addSeparator();

		JRadioButtonMenuItem seriesAllItem = new JRadioButtonMenuItem(ALL_VIEWPORTS_LABEL);
		addItem(seriesAllItem, 
				DatasetNavigationUtils.DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS, 
				preferences,
				logicalModality);
		
		JRadioButtonMenuItem seriesViewportItem = new JRadioButtonMenuItem(CURRENT_VIEWPORT_LABEL);
		addItem(seriesViewportItem, 
				DatasetNavigationUtils.DatasetNavigationTypeEnum.SERIES_IN_CURRENT_VIEWPORT, 
				preferences, 
				logicalModality);
		
    	// The group keeps the items mutually exclusive; adding them to the menu alone would allow
    	// both to be checked.
    	viewportGroup = new ButtonGroup();
    	
    	viewportGroup.add(seriesAllItem);
    	viewportGroup.add(seriesViewportItem);
		
		add(seriesAllItem);
		add(seriesViewportItem);
		        
		// The stored choice is selected after the listeners are attached; setSelected fires no
		// action event, so restoring it writes nothing back to the preferences.
		DatasetNavigationUtils.DatasetNavigationTypeEnum enact = readNavigationType(preferences, logicalModality);
		switch (enact)
		{
			case SERIES_IN_ALL_VIEWPORTS:
	    		seriesAllItem.setSelected(true);
	    		break;

			case SERIES_IN_CURRENT_VIEWPORT:
	    		seriesViewportItem.setSelected(true);
	    		break;

			// Any other value leaves both items unselected and is only logged as a trace.
			default:
				DebugManager.getDefault().printTrace("Unknown mouse wheel action " + enact + ", ignoring menu selection.");				
		}
	}
	
	// Returns the current setting for this operation, or the default setting if none has been set in the prefs.
	private DatasetNavigationUtils.DatasetNavigationTypeEnum readNavigationType(RoamingPreferenceManager preferences, LogicalModality logicalModality) 
    {
		DatasetNavigationUtils.DatasetNavigationTypeEnum type = DatasetNavigationUtils.getNavigationType(preferences, logicalModality);
		return type != null ? type : DatasetNavigationUtils.DatasetNavigationTypeEnum.SERIES_IN_CURRENT_VIEWPORT;
	}
	
    private void addItem(JRadioButtonMenuItem item, final DatasetNavigationUtils.DatasetNavigationTypeEnum enact, final RoamingPreferenceManager preferences, final LogicalModality logicalModality)
    {
		item.addActionListener(new NavigationActionListener(this, preferences, enact, logicalModality));
	}
	
	private JLabel createTitle()
	{
		JLabel title = new JLabel(TITLE);
		// The four-pixel left inset sets the bold title off from the menu edge.
		title.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		return title;
	}

	static JPopupMenu create(ImageView imageView)
	{
    	// The view's DICOM modality decides which logical modality's setting is shown and changed.
    	Modality modality = imageView.getDataset().getModality();
    	LogicalModality logicalModality = LogicalModalityRegistry.forDicomModality(modality);
    	return new NavigationMenu(imageView.getMainframe().getPreferences(), logicalModality);
    }
}
