/*
 * Static helpers for table value extractors: one gathers the distinct, non-blank property values
 * across a collection of data models, and two turn a person name into title case by lowercasing it
 * and then capitalizing each word.
 */
package com.syrobex.lib.desktoputilities.util.extractors;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.apache.commons.lang.WordUtils;

public final class ExtractorUtilities {

	private ExtractorUtilities() {
	}

	@SuppressWarnings("unchecked")
	public static LinkedHashSet collectNonNullDistinctValues(ModelProperty property, Collection models) {
		LinkedHashSet distinctValues = new LinkedHashSet();

		// Each element is cast to DataModel, so a collection holding any other type fails with
		// ClassCastException.
		for (Object model : models) {
			Object value = ((DataModel)model).getProperty(property);
			if (value != null && !StringCheck.isStringBlank(value.toString())) {
				// The LinkedHashSet drops values equal to one already added and keeps first-seen
				// order.
				distinctValues.add(value);
			}
		}
		return distinctValues;
	}

	public static String toTitleCase(WorklistPersonName personName) {
		// For example "SMITH JOHN" becomes "smith john" and then "Smith John".
		return WordUtils.capitalize(personName.getFullName().toLowerCase());
	}

	public static String toTitleCaseWithMiddleInitial(WorklistPersonName personName) {
		return WordUtils.capitalize(personName.getFullNameWithMiddleInitial().toLowerCase());
	}
}
