/*
 * Turns a study descriptor into one comma-joined string of its body parts, which serves as the
 * grouping value for body-part lists.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import org.apache.commons.collections.Transformer;

final class BodyPartsKeyer implements Transformer{
    public Object transform(Object input) {
		UniformStudyDescriptor thisDescriptor = (UniformStudyDescriptor) input;
		return StringJoin.listJoin(thisDescriptor.getBodyParts(), ",");
	}
}
