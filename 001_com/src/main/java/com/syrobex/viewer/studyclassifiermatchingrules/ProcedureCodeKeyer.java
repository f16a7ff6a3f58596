/*
 * Builds a descriptor's procedure display string from its upper-cased code and its description. A
 * null code gives an empty string, which grouping skips.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import org.apache.commons.collections.Transformer;

final class ProcedureCodeKeyer implements Transformer{
    public Object transform(Object input) {
		UniformStudyDescriptor thisDescriptor = (UniformStudyDescriptor) input;
		if (thisDescriptor.getNormalizedProcedureCode() == null)
			return "";
		return MatchingRuleUtils.joinCodeAndDescription(
				thisDescriptor.getNormalizedProcedureCode().toUpperCase(),
				thisDescriptor.getNormalizedProcedureDescription());
	}
}
