/*
 * Defines the three ways a teaching case's details can be shown, each with a display label and the
 * case properties it lists. When each mode is built, it also works out which of its properties
 * need multi-line display by intersecting its list with the fixed set of long-text properties.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public enum CaseViewerMode {

	HISTORY ("History", historyProperties()), KEY_IMAGES ("Key Images", keyImageProperties()), ALL ("All Details", allProperties());

	private final String label;
	/**
	 * Fixed-size list over the array passed in. Each mode gets its own array, KEY_IMAGES included,
	 * because its builder calls historyProperties again.
	 */
	private final Collection propertiesToDisplay;
	private final Collection multiLinePropertiesToDisplay;

	private static ModelProperty[] multilineProperties() {
		return new ModelProperty[] {
			TeachingCase.Property.ClinicalImpression, 
			TeachingCase.Property.Notes, 
			TeachingCase.Property.ClinicalHistory
		};
	}

	private static ModelProperty[] historyProperties() {
		return new ModelProperty[] {
			TeachingCase.Property.CaseId, 
			TeachingCase.Property.Description,
			TeachingCase.Property.Anatomy, 
			TeachingCase.Property.ReasonForStudy,
			TeachingCase.Property.ClinicalHistory
		};
	}

	private static ModelProperty[] keyImageProperties() {
		// currently the same as history mode
		return historyProperties();
	}

	private static ModelProperty[] allProperties() {
		return new ModelProperty[] {
			TeachingCase.Property.CaseId, 
			TeachingCase.Property.Description, 
			TeachingCase.Property.Anatomy, 
			TeachingCase.Property.Pathology, 
			TeachingCase.Property.Keywords,
			TeachingCase.Property.ReasonForStudy, 
			TeachingCase.Property.Diagnosis, 
			TeachingCase.Property.AcrCodes, 
			TeachingCase.Property.ClinicalHistory, 
			TeachingCase.Property.ClinicalImpression, 
			TeachingCase.Property.Notes, 
			TeachingCase.Property.CreatedBy, 
			TeachingCase.Property.CreatedOn, 
			TeachingCase.Property.AccessLevel, 
			TeachingCase.Property.LastModifiedBy, 
			TeachingCase.Property.LastModifiedOn
		};
	}

	CaseViewerMode(String label, ModelProperty[] properties) {
		this.label = label;
		this.propertiesToDisplay = Arrays.asList(properties);
		// Keeps only the long-text properties this mode shows: HISTORY and KEY_IMAGES yield just
		// ClinicalHistory, while ALL yields all three.
		this.multiLinePropertiesToDisplay = CollectionUtils.intersection(this.propertiesToDisplay, Arrays.asList(multilineProperties()));
	}

	/**
	 * Returns the constants as a raw list, in declaration order, which is the same order as
	 * values().
	 */
	public static List getAllEnums() {
		return Arrays.asList(HISTORY, KEY_IMAGES, ALL);
	}

	public String getLabel() {
		return label;
	}

	public Collection getPropertiesToDisplay() {
		return propertiesToDisplay;
	}

	public Collection getMultiLinePropertiesToDisplay() {
		return multiLinePropertiesToDisplay;
	}
}
