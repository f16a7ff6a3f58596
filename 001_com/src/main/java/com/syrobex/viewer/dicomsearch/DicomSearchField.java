package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MissingPreferenceException;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.patientsearch.lib.SearchField;

import java.util.Hashtable;
import java.util.prefs.BackingStoreException;

/**
 * This class allows search field names (user visible names) to be different than
 * DICOM attribute names. The labels are looked up in the search configuration
 * stored in the system preferences, using the en locale.
 */
public class DicomSearchField {

	/**
	 * Maps attributes to the keys of the search configuration; attributes not listed always keep
	 * their default description.
	 */
	static final Hashtable<DicomAttribute,String> attributeNames = new Hashtable<DicomAttribute,String>();

	/**
	 * Filled once when the class loads; the table is not changed after that here.
	 */
	static
	{
		attributeNames.put(DicomAttribute.PatientID, "patientId");
		attributeNames.put(DicomAttribute.PatientName, "patientName");
		attributeNames.put(DicomAttribute.AccessionNumber, "accessionNumber");
		attributeNames.put(DicomAttribute.ReferringPhysiciansName, "referringPhysician");
		attributeNames.put(DicomAttribute.StudyDescription, "studyDescription");
		attributeNames.put(DicomAttribute.SeriesDescription, "seriesDescription");
	}

	private DicomAttribute attribute;
	private String description;

	/**
	 * Uses the attribute's own description as the label.
	 */
	public DicomSearchField(DicomAttribute attribute) {
		this(attribute, attribute.getDescription());
	}

	public DicomSearchField(DicomAttribute attribute, String description) {
		this.attribute = attribute;
		this.description = description;
	}

	public DicomAttribute getAttribute() {
		return this.attribute;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return description;
	}
	/**
	 * Prefers the configured English label and falls back to the attribute's description on any
	 * lookup failure, so a search can always be built.
	 */
	public static DicomSearchField fromAttribute(DicomAttribute attribute) {
		String description = attribute.getDescription();

		try {
			//If the attribute is in our list, see if we can find a description for it
			//If it is not found, we can use the default description, so the search can still be performed.
			if (attributeNames.containsKey(attribute)) {
				SearchField sf = new SearchConfiguration("en",
						SystemPreferenceStore.getInstance().getSearchFormSettings()).getSearchField(
								attributeNames.get(attribute));

				// A configuration without this field leaves the default description in place.
				if (sf != null) {
					description = sf.getLabel();
				} 
			}
		} catch (BackingStoreException e) {
			// Configuration errors are only traced, never thrown, so a broken setting never stops
			// the pane from building fields.
			Log.trace("No IntelePacs search configuration found in system preferences. Using default search field description.");
		} catch (MissingPreferenceException e) {
			Log.trace("No IntelePacs search configuration found in system preferences. Using default search field description.");
		} catch (ControlFileException e) {
			Log.trace("Search field description not found for " + attribute.getDescription() + ". Using default description.");
		}

		return new DicomSearchField(attribute, description);
	}
}
