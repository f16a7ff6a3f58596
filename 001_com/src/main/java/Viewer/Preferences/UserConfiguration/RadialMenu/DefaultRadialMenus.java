/*
 * Holds the built-in radial menu layouts, one per modality, as lists of action ids, and looks them
 * up by modality with the UNKNOWN layout as the fallback. Each constant is built by appending ids
 * to an empty configuration, which rejects duplicates, so a repeated id in any list makes class
 * initialization fail. The static map is filled once in the static block and only read afterwards.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;

/**
 * Contains the default set of configurations specific to each modality
 */
public class DefaultRadialMenus {

	 /**
	  * Serves the UNKNOWN modality and any modality missing from the map. Ids that the action
	  * registry does not know are dropped when RegistryConfigurationSource turns a stored
	  * configuration into descriptors.
	  */
	 public static final RadialMenuConfiguration DEFAULT_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.UNKNOWN).withItems(
				"PatientMenu",
				"RESET-IMAGE",
				"ZOOM",
				"PAN",
				"DRAG-AND-SWAP",
				"STACK",
				"ELLIPSE-ANNOTATION",
				"Cobb Angle Measurement Tool",
				"Linear Measurement Tool",
				"ARROW-ANNOTATION",
				"SPINE-LABELING-ANNOTATION",
				"REPORT-VIEWER"
				);
	  
	 /**
	  * Each list in this class has twelve ids, and the list order is the order in which items are
	  * appended to the menu.
	  */
	 public static final RadialMenuConfiguration CR_DX_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.CR_DX).withItems(
				"PatientMenu",
				"RESET-IMAGE",
				"ZOOM",
				"PAN",
				"MAG-GLASS",
				"INVERT",
				"FLIP-HORIZONTAL",
				"DRAG-AND-SWAP",
				"Ellipse Measurement Tool",
				"Linear Measurement Tool",
				"ARROW-ANNOTATION",
				"REPORT-VIEWER"
				);

	/**
	 * XA, ES and OT copy the CR_DX items in order, through the Collection overload because
	 * getItems returns a LinkedHashSet. These lines must stay below CR_DX_CONFIGURATION: static
	 * fields initialize in textual order, and that field would otherwise still be null here.
	 */
	public static final RadialMenuConfiguration XA_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.XA).withItems(CR_DX_CONFIGURATION.getItems());
	public static final RadialMenuConfiguration ES_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.ES).withItems(CR_DX_CONFIGURATION.getItems());
	public static final RadialMenuConfiguration OT_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.OT).withItems(CR_DX_CONFIGURATION.getItems());

	public static final RadialMenuConfiguration CT_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.CT).withItems(
			"PatientMenu",
			"SUPER-SERIES",
			"ZOOM",
			"PAN",
					"STACK",
					"REFERENCE_LINES",
					"AUTO-LINKED-STACKING",
					"LINKED-STACKING",
					"3D-CURSOR",
					"Linear Measurement Tool",
					"ARROW-ANNOTATION",
					"REPORT-VIEWER"
			);

	public static final RadialMenuConfiguration PT_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.PT).withItems(
			"PatientMenu",
			"LAUNCH-EXTERNAL-VIEWER-ConvergentFusion",
			"ZOOM",
			"PAN",
					"STACK",
					"REFERENCE_LINES",
					"AUTO-LINKED-STACKING",
					"LINKED-STACKING",
					"3D-CURSOR",
					"Linear Measurement Tool",
					"ARROW-ANNOTATION",
					"REPORT-VIEWER"
			);

	public static final RadialMenuConfiguration NM_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.NM).withItems(
					"PatientMenu",
					"RESET-IMAGE",
					"ZOOM",
					"PAN",
					"LAUNCH-EXTERNAL-VIEWER-ConvergentFusion",
					"INVERT",
					"FLIP-HORIZONTAL",
					"DRAG-AND-SWAP",
					"Freehand ROI Measurement Tool",
					"Linear Measurement Tool",
					"ARROW-ANNOTATION",
					"REPORT-VIEWER"
					);

	public static final RadialMenuConfiguration RF_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.RF).withItems(
			"PatientMenu",
			"RESET-IMAGE",
					"ZOOM",
					"PAN",
					"MAG-GLASS",
					"STACK",
					"INVERT",
					"FLIP-HORIZONTAL",
					"ROTATE-RIGHT-90",
					"Linear Measurement Tool",
					"ARROW-ANNOTATION",
					"REPORT-VIEWER"
					);	

	public static final RadialMenuConfiguration US_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.US).withItems(
					"PatientMenu",
					"RESET-IMAGE",
					"ZOOM",
					"PAN",
					"CINE",
					"STACK",
					"SUPER-SERIES",
					"DRAG-AND-SWAP",
					"CALIBRATE-MEASUREMENT",
					"Linear Measurement Tool",
					"ARROW-ANNOTATION",
					"REPORT-VIEWER"
					);
	
	public static final RadialMenuConfiguration MR_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.MR).withItems(
		"PatientMenu",
		"SUPER-SERIES",
		"ZOOM",
		"PAN",
			"STACK",
			"REFERENCE_LINES",
			"AUTO-LINKED-STACKING",
			"LINKED-STACKING",
			"3D-CURSOR",
			"Linear Measurement Tool",
			"SPINE-LABELING-ANNOTATION",
					"REPORT-VIEWER"
					);
		
	public static final RadialMenuConfiguration MG_CONFIGURATION = RadialMenuConfiguration.empty(LogicalModality.MG).withItems(
			"PatientMenu",
			"RESET-IMAGE",
					"ZOOM",
					"PAN",
			"CAD_MARKS",
					"INVERT",
					"QUARTER-MAG",
			"Ellipse Measurement Tool",
			"ELLIPSE-ANNOTATION",
			"Linear Measurement Tool",
			"ARROW-ANNOTATION",
					"REPORT-VIEWER"
					);
	

	/**
	 * Raw map from LogicalModality to RadialMenuConfiguration; it is written only in the static
	 * block below, so after class initialization it is only read.
	 */
	private static final Map defaultsByModality = Maps.newHashMap();

	static {

		// Twelve modalities are registered, UNKNOWN included, so an UNKNOWN lookup takes the map
		// path and logs no warning.
		defaultsByModality.put(LogicalModality.CR_DX, CR_DX_CONFIGURATION);
		defaultsByModality.put(LogicalModality.CT, CT_CONFIGURATION);
		defaultsByModality.put(LogicalModality.MR, MR_CONFIGURATION);
		defaultsByModality.put(LogicalModality.XA, XA_CONFIGURATION);
		defaultsByModality.put(LogicalModality.PT, PT_CONFIGURATION);
		defaultsByModality.put(LogicalModality.ES, ES_CONFIGURATION);
		defaultsByModality.put(LogicalModality.US, US_CONFIGURATION);
		defaultsByModality.put(LogicalModality.MG, MG_CONFIGURATION);
		defaultsByModality.put(LogicalModality.OT, OT_CONFIGURATION);		
		defaultsByModality.put(LogicalModality.RF, RF_CONFIGURATION);
		defaultsByModality.put(LogicalModality.NM, NM_CONFIGURATION);
		defaultsByModality.put(LogicalModality.UNKNOWN, DEFAULT_CONFIGURATION);
	}
	

	/**
	 * Returns the modality's entry, or logs a warning and returns DEFAULT_CONFIGURATION. A null
	 * modality is not a key here, so it takes the warning path too. The returned objects are
	 * shared constants, but every shown mutator returns a new configuration rather than changing
	 * them.
	 */
	public static RadialMenuConfiguration getDefaultConfiguration(LogicalModality modality) {
		if(defaultsByModality.containsKey(modality)){
			return (RadialMenuConfiguration) defaultsByModality.get(modality);
		}else{
			DebugUtilities.printWarning("There is no default configuration for modality " + modality +". Return the default configuration.");
			return DEFAULT_CONFIGURATION;
		}
	}

	/**
	 * Private constructor, because the class holds only static constants and a lookup.
	 */
	private DefaultRadialMenus() {}

}
