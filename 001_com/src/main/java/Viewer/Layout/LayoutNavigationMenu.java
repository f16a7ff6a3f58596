package Viewer.Layout;

import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Popup that lets the user pick one of four mouse-wheel navigation modes under a bold header. Each
 * radio item carries a NavigationItemListener that writes its mode to the preferences for the
 * given modality. The selected item is set once, from the stored preference, when the menu is
 * built.
 */
class LayoutNavigationMenu extends JPopupMenu {

	/**
	 * Keeps at most one of the four radio items selected.
	 */
	private ButtonGroup navigationGroup;

	public LayoutNavigationMenu(RoamingPreferenceManager prefs, LogicalModality modality) {
		buildMenuItems(prefs, modality);
	}

	private void buildMenuItems(RoamingPreferenceManager prefs, LogicalModality modality) {
		add(createHeaderLabel());
		this.addSeparator();

		// Listeners are attached as the items are created, in a different order than they appear
		// in the menu.
		JRadioButtonMenuItem priorsLayoutItem = new JRadioButtonMenuItem("Priors");
		addNavigationListener(priorsLayoutItem, LayoutSequenceMouseWheelNavigationEnum.PRIORS_NAVIGATION, prefs, modality);
		JRadioButtonMenuItem stepsLayoutItem = new JRadioButtonMenuItem("Steps");
		addNavigationListener(stepsLayoutItem, LayoutSequenceMouseWheelNavigationEnum.STEPS_NAVIGATION, prefs, modality);
		JRadioButtonMenuItem seriesLayoutItem = new JRadioButtonMenuItem("Series in all viewports");
		addNavigationListener(seriesLayoutItem, LayoutSequenceMouseWheelNavigationEnum.SERIES_NAVIGATION, prefs, modality);
		JRadioButtonMenuItem singleSeriesLayoutItem = new JRadioButtonMenuItem("Series in current viewport");
		addNavigationListener(singleSeriesLayoutItem, LayoutSequenceMouseWheelNavigationEnum.SINGLE_SERIES_NAVIGATION, prefs, modality);

		// The menu shows Steps, Priors, Series in all viewports, then Series in current viewport,
		// whatever the creation order above.
		navigationGroup = new ButtonGroup();
		navigationGroup.add(stepsLayoutItem);
		navigationGroup.add(priorsLayoutItem);
		navigationGroup.add(seriesLayoutItem);
		navigationGroup.add(singleSeriesLayoutItem);
		add(stepsLayoutItem);
		add(priorsLayoutItem);
		add(seriesLayoutItem);
		add(singleSeriesLayoutItem);

		// Read only at construction, so a preference changed elsewhere later is not reflected in
		// an open menu.
		LayoutSequenceMouseWheelNavigationEnum mouseWheelNavigationEnum = QuarterMagnificationHelper.getMouseWheelNavigation(prefs, modality);
		switch (mouseWheelNavigationEnum) {
			case STEPS_NAVIGATION:
				stepsLayoutItem.setSelected(true);
				break;
			case PRIORS_NAVIGATION:
				priorsLayoutItem.setSelected(true);
				break;
			case SERIES_NAVIGATION:
				seriesLayoutItem.setSelected(true);
				break;
			case SINGLE_SERIES_NAVIGATION:
				singleSeriesLayoutItem.setSelected(true);
				break;
			// An unmatched value leaves no item selected and is only logged.
			default:
				DebugManager.getDefault().printTrace("Unknown mouse wheel action " + mouseWheelNavigationEnum + ", ignoring menu selection.");
				break;
		}
	}

	private void addNavigationListener(JRadioButtonMenuItem menuItem,
		   LayoutSequenceMouseWheelNavigationEnum navigationEnum,
		   RoamingPreferenceManager prefs, LogicalModality modality) {

		// Each listener holds this menu, the shared preferences, its own mode and the modality.
		menuItem.addActionListener(new NavigationItemListener(this, prefs, navigationEnum, modality));
	}

	private JLabel createHeaderLabel() {
		JLabel inspectorHeader = new JLabel("Navigate through");
		// A 4-pixel left inset, with no top, bottom or right inset.
		inspectorHeader.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		inspectorHeader.setFont(inspectorHeader.getFont().deriveFont(Font.BOLD));
		return inspectorHeader;
	}
}
