/*
 * Maps a study descriptor to its upper-cased details, or to an empty string when details are null,
 * which grouping skips as blank.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import org.apache.commons.collections.Transformer;

final class DetailsKeyer implements Transformer{
    public Object transform(Object input) {
		UniformStudyDescriptor thisDescriptor = (UniformStudyDescriptor) input;
		if (thisDescriptor.getDetails() == null)
			return "";
		return thisDescriptor.getDetails().toUpperCase();
	}
}
