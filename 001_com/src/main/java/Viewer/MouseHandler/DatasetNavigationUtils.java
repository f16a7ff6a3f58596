/*
 * Reads and writes the default dataset navigation type, stored per logical modality under the
 * preference key "Default Dataset Navigation Type". It also decides whether a series view
 * navigates a series across all viewports.
 */
package Viewer.MouseHandler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.HashMap;
import java.util.Map;

public class DatasetNavigationUtils {

	static DatasetNavigationTypeEnum getNavigationType(RoamingPreferenceManager preferences, LogicalModality modality) {
		// If nothing is stored, the all-viewports label is used. A stored label that matches
		// neither value makes fromString return null.
		String value = getPreferenceNode(preferences, modality).get("Default Dataset Navigation Type",
				DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS.getName());
		
		return DatasetNavigationTypeEnum.fromString(value);
	}

	public static void setNavigationType(RoamingPreferenceManager preferences, DatasetNavigationTypeEnum navigationType, LogicalModality modality) {
		// The third argument to put is the value stored now, or the all-viewports label if none is
		// stored.
		getPreferenceNode(preferences, modality).put("Default Dataset Navigation Type", navigationType.getName(), 
				getPreferenceNode(preferences, modality).get("Default Dataset Navigation Type",
						DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS.getName()));
		}

	private static PreferenceNodeInterface getPreferenceNode(RoamingPreferenceManager preferences, LogicalModality modality) {
		return preferences.getModalityPreferences(modality).getPreferenceNode();
	}

	/**
	 * Returns false for a view with no dataset or no main frame. Otherwise it maps the dataset's
	 * modality to a logical modality and reads that modality's preference.
	 */
	static boolean isSeriesInAllViewports(SeriesView view) {
		ImageDataset dataset = view.getDataset();
		if (dataset == null) {
			return false;
			}

		BaseViewerFrame mainFrame = view.getMainFrame();
		if (mainFrame == null) {
			return false;
				}

		LogicalModality modality = LogicalModalityRegistry.forDicomModality(dataset.getModality());
		DatasetNavigationTypeEnum type = DatasetNavigationUtils.getNavigationType(mainFrame.getPreferences(), modality);
		 
		// A null type, from an unrecognised stored label, compares unequal here, so it also yields
		// false.
		return DatasetNavigationTypeEnum.SERIES_IN_ALL_VIEWPORTS == type;
	}
	 
	 
	
	public enum DatasetNavigationTypeEnum {
		SERIES_IN_CURRENT_VIEWPORT ("series in current viewport"),
		SERIES_IN_ALL_VIEWPORTS ("series in all viewports");
		
		private final String label;
		
		/**
		 * Keyed by display label, not by constant name.
		 */
		private static final Map BY_NAME;
		static {
			BY_NAME = new HashMap();
			for (DatasetNavigationTypeEnum navigationType : DatasetNavigationTypeEnum.values()) {
				BY_NAME.put(navigationType.label, navigationType);
	}
		}

		DatasetNavigationTypeEnum(String label) {
			this.label = label;
}
		
		public String getName() {
			return label;
	}
	
		/**
		 * Only exact labels match. "series in all viewports" gives SERIES_IN_ALL_VIEWPORTS, while
		 * "SERIES_IN_ALL_VIEWPORTS" gives null.
		 */
		public static DatasetNavigationTypeEnum fromString(String label) {
			return (DatasetNavigationTypeEnum) BY_NAME.get(label);
		}
	}
}
