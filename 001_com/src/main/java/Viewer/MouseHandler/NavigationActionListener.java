/*
 * Saves the chosen navigation type for one logical modality to the roaming preferences whenever
 * its menu item fires. NavigationMenu attaches one of these to each of its radio items.
 */
package Viewer.MouseHandler;

import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigationActionListener implements ActionListener
{
	final RoamingPreferenceManager preferences;
	final DatasetNavigationUtils.DatasetNavigationTypeEnum enact;
	final LogicalModality logicalModality;
	final NavigationMenu menu;

	NavigationActionListener(NavigationMenu menu, RoamingPreferenceManager preferences, DatasetNavigationUtils.DatasetNavigationTypeEnum enact,
			LogicalModality logicalModality) {
		this.menu = menu;
		this.preferences = preferences;
		this.enact = enact;
		this.logicalModality = logicalModality;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Each click writes the setting again, even when the item was already selected.
		DatasetNavigationUtils.setNavigationType(preferences, enact, logicalModality);
	}
}
