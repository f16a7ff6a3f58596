/*
 * Turns a DicomSearchField into a SearchCriterionDefinition with the field's attribute and
 * description. String-valued attributes offer begins, contains-all and equals, and every other
 * value class offers only equals.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Operator;

import GuiUtilities.Util.SearchCriterionDefinition;

import org.apache.commons.collections.Transformer;

final class CriteriaDefinitionTransformer implements Transformer {
    @Override
    public Object transform(Object object) {
        DicomSearchField field = (DicomSearchField) object;

        Operator[] operators = ((field.getAttribute().getValueClass().equals(String.class)) ? DicomSearchPanel.STRING_OPERATORS
                : new Operator[] { Operator.EQUALS });

        return new SearchCriterionDefinition(field.getAttribute(), operators, field.getDescription());
    }
}
