/*
 * Keeps, for each logical modality, three ordered lists of overlay descriptors (display, info and
 * extra) next to a master list of every registered overlay. The base constructor copies the fixed
 * default arrays into fresh lists and calls the initTags hook so a subclass can append its own
 * tags. It then records the config in a static map keyed by modality, which forModality reads
 * back. The public constants build and register the configs when the class initializes.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;

import Viewer.Imaging.SliceDisplay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.OverlayRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ModalityDisplayConfig {

	private static final String TARGET_LIST_ERROR = "targetList must not be mMasterList";
	/**
	 * Written only by the constructor. It is declared before the config constants so that it
	 * already exists when their constructors register themselves. A later config for the same
	 * modality replaces the earlier one.
	 */
	private static Map modalityConfigs = new HashMap();
	
	private static final OverlayDescriptor[] DEFAULT_DISPLAY_TAGS= { 
		 OverlayRegistry.getByName(DDict.getDescription(95))
		,OverlayRegistry.getByName(DDict.getDescription(97))
		,OverlayRegistry.projection
		,OverlayRegistry.layoutView
		,OverlayRegistry.seriesDateTime
		,OverlayRegistry.getByName(DDict.getDescription(77))
		,OverlayRegistry.datasetDescription
		,OverlayRegistry.imageCounts
	};
	
	private static final OverlayDescriptor[] SECONDARY_TAGS = {
		 OverlayRegistry.getByName(DDict.getDescription(85))
		,OverlayRegistry.getByName(DDict.getDescription(147))
		,OverlayRegistry.patientBirthdate
		,OverlayRegistry.patientInfo
		,OverlayRegistry.getByName(DDict.getDescription(148))
	};

	private static final OverlayDescriptor[] TERTIARY_TAGS={
		 OverlayRegistry.imageSize
		,OverlayRegistry.zoomFactor
		,OverlayRegistry.compression
		,OverlayRegistry.windowLevel
      };
 	
	/**
	 * Static fields initialize in text order, so these constants must stay below the map and the
	 * tag arrays that their constructors read.
	 */
	public static final ModalityDisplayConfig DEFAULT_CONFIG= new DefaultModalityConfig(LogicalModality.UNKNOWN);
	public static final ModalityDisplayConfig SECONDARY_CONFIG= new SecondaryModalityConfig(LogicalModality.MR);
	public static final ModalityDisplayConfig TERTIARY_CONFIG = new TertiaryModalityConfig(LogicalModality.CT);
	public static final ModalityDisplayConfig QUATERNARY_CONFIG = new QuaternaryModalityConfig(LogicalModality.NM);

	protected LogicalModality modality;
	protected List masterTags;
	protected List displayTags;
	protected List infoTags;
	protected List extraTags;

	protected ModalityDisplayConfig(LogicalModality m) {
		this.modality =m;
		masterTags= new ArrayList(Arrays.asList(OverlayRegistry.overlayElements));
		displayTags = new ArrayList(Arrays.asList(DEFAULT_DISPLAY_TAGS));
		infoTags = new ArrayList(Arrays.asList(SECONDARY_TAGS));
		extraTags = new ArrayList(Arrays.asList(TERTIARY_TAGS));
		// initTags runs after the copies are made, so subclass additions land after the defaults
		// and only in this instance's own lists.
		initTags();
		modalityConfigs.put(this.modality, this);

	}

	/**
	 * Any modality with no registered config gets DEFAULT_CONFIG, which is itself registered under
	 * UNKNOWN.
	 */
	public static ModalityDisplayConfig forModality(LogicalModality modality) {
		ModalityDisplayConfig config= (ModalityDisplayConfig) modalityConfigs.get(modality);
		if (config != null) {
			return config;
		}
		return DEFAULT_CONFIG;

	}
	
	public LogicalModality getModality() {
		return this.modality;
	}

	protected abstract void initTags();

	public List getMasterTags() {
		return this.masterTags;
	}
	
	/**
	 * Master entries that appear in none of the three lists. The set drops duplicates, and the
	 * sort relies on the descriptors' natural ordering.
	 */
	public List getUnlistedTags() {
		Set unique = new HashSet (this.masterTags);
		unique.removeAll(this.displayTags);
		unique.removeAll(this.infoTags);
		unique.removeAll(this.extraTags);
		List forSorting = new ArrayList(Arrays.asList(unique.toArray()));
		Collections.sort(forSorting);
		return forSorting;
	}
	
	public List getDisplayTags() {
		return this.displayTags;
	}

	public List getInfoTags() {
		return this.infoTags;
	}

	public List getExtraTags() {
		return this.extraTags;
	}
	
	/**
	 * The guard compares by identity, so only the master list object itself is refused. The
	 * getters hand out these same live lists.
	 */
	protected void addTag(List targetList, OverlayDescriptor description) {
		if (targetList == this.masterTags) {
			throw new IllegalArgumentException(TARGET_LIST_ERROR);
		}
		targetList.add(description);
	}
	
	protected void insertTag(List targetList, OverlayRegistry description, int index) {
		if (targetList == this.masterTags) {
			throw new IllegalArgumentException(TARGET_LIST_ERROR);
		}
		// The bound includes size: with eight entries, index 8 appends and index 9 throws.
		if (index < 0 || index > targetList.size()) {
			throw new IllegalArgumentException("index must not be out of range of targetList");
		}
		targetList.add(index, description);
	}

	/**
	 * List.remove(Object) drops only the first equal entry, and it does nothing if there is no
	 * match.
	 */
	protected void removeTag(List sourceList, OverlayRegistry description) {
		if (sourceList == this.masterTags) {
			throw new IllegalArgumentException("sourceList must not be mMasterList");
		}
		sourceList.remove(description);		
	}

}
