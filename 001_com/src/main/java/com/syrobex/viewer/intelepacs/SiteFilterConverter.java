/*
 * Turns a term whose attribute is organization into SiteFilter=<encoded value>. Only EQUALS
 * produces output. Any other operator returns an empty string, which the query builder skips, and
 * unlike the other converters nothing is logged.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;
import StringUtilities.StringEncoder;

import com.syrobex.lib.logging.DebugManager;

/**
 * Converts a Site match Term to a query based on the attribute name/value pair.
 */
class SiteFilterConverter implements TermConverter {
    public SiteFilterConverter() {
    }

    @Override
    public String buildQuery(Term term) {
        StringBuffer query = new StringBuffer();

        if (term.getOperator().equals(Operator.EQUALS)) {
            query.append("SiteFilter");
        }

        if (StringCheck.isStringBlank(query.toString())) {
            return "";
        } else {
            query.append("=");
        }

        query.append(StringEncoder.urlEncodeISO_8859_1(term.getValue(), DebugManager.getDefault()));
        return query.toString();
    }

    @Override
    public String getName() {
        return "organization";
    }
}
