/*
 * Turns one search term on a fixed DICOM attribute into a pair of numbered URL parameters: the
 * value goes under sf<n> and the comparison under comparator<n>, where n is the index given at
 * construction. buildQuery picks the comparison from the term's operator and passes it to
 * buildSearchParam, which subclasses can reuse with their own comparison.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringEncoder;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collection;

/**
 * Converts a simple attribute match Term to a query based on the attribute name/value pair.
 */
class AttributeTermConverter implements TermConverter {
    private final DicomAttribute attribute;
    private final int paramIndex;

    public AttributeTermConverter(int paramIndex, DicomAttribute attribute) {
        this.paramIndex = paramIndex;
        this.attribute = attribute;
    }

    @Override
    public String getName() {
        return attribute.getName();
    }

    @Override
    public String buildQuery(Term term) {
        // EQUALS and BEGINS both produce the BEGINS comparator. Unsupported operators are logged
        // and return an empty string, which the query builder skips.
        if (term.getOperator() == Operator.BEGINS || term.getOperator() == Operator.EQUALS) {
            return beginsWithParam(term);
        } else if (term.getOperator() == Operator.CONTAINSALL) {
            return containsParam(term);
        } else {
            SearchQueryBuilder.logUnknownOperator(term);
            return "";
        }
    }

    private String containsParam(Term term) {
        // Only the first operand after splitting is sent.
        Collection operands = Operator.splitOperand(term.getValue());
        String firstOperand = (String) operands.iterator().next();
        return buildSearchParam("CONTAINS", firstOperand);
    }

    private String beginsWithParam(Term term) {
        return buildSearchParam("BEGINS", term.getValue());
    }

    /**
     * Example: with index 2, op BEGINS and value A12, the result is sf2=A12&comparator2=BEGINS.
     * The value is URL-encoded as ISO-8859-1; the operator is not.
     */
    protected String buildSearchParam(String op, String value) {
        return new StringBuilder().append("sf").append(paramIndex)
        	.append("=").append(StringEncoder.urlEncodeISO_8859_1(value, DebugManager.getDefault()))
        	.append("&").append("comparator").append(paramIndex)
        	.append("=").append(op).toString();
    }
}
