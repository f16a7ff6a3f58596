/*
 * Splits filter text on spaces and joins values back with one space. For example, "a b" becomes a
 * two-element list and joins back to "a b".
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import java.util.List;

public class GenericFilterValueConverter implements FilterValueConverter {

    private static final String SEPARATOR = " ";
    
    public List convertFromString(String filterValue) {
        return StringSplit.split(filterValue, SEPARATOR);
    }

    public String convertToString(List filterValues) {
        return StringJoin.collectionJoin(filterValues, SEPARATOR);
    }

}
