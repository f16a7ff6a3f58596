/*
 * Handles a click on one navigation menu item. It always stores the item's mouse-wheel mode for
 * the modality. For the two series modes it also sets the matching dataset navigation type, so
 * both preferences agree. Priors and steps change only the mouse-wheel preference and leave the
 * dataset navigation type as it was.
 */
package Viewer.Layout;

import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.MouseHandler.DatasetNavigationUtils;
import Viewer.MouseHandler.DatasetNavigationUtils.DatasetNavigationTypeEnum;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigationItemListener implements ActionListener {

	final RoamingPreferenceManager preferences;
	final LayoutSequenceMouseWheelNavigationEnum navigationType;
	final LogicalModality modality;
	final LayoutNavigationMenu menu;

	NavigationItemListener(LayoutNavigationMenu menu, RoamingPreferenceManager prefs,
			LayoutSequenceMouseWheelNavigationEnum navigationEnum, LogicalModality modality) {

		this.menu = menu;
		this.preferences = prefs;
		this.navigationType = navigationEnum;
		this.modality = modality;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The mouse-wheel mode is written before any dataset navigation type.
		QuarterMagnificationHelper.setMouseWheelNavigation(preferences, navigationType, modality);
		// SERIES_NAVIGATION maps to all viewports and SINGLE_SERIES_NAVIGATION to the current
		// viewport; other modes fall through with nothing more written.
		if (navigationType == LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION) {
			DatasetNavigationUtils.setNavigationType(preferences, DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS, modality);
		} else if (navigationType == LayoutSequenceMouseWheelNavigationEnum.SINGLE_SERIES_NAVIGATION) {
			DatasetNavigationUtils.setNavigationType(preferences, DatasetNavigationTypeEnum.SERIES_IN_CURRENT_VIEWPORT, modality);
		}
	}
}
