package com.syrobex.twl.filtering;

import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;

/**
 * Converter lookup for the transcriptionist worklist filters: only the user name is known there;
 * order status codes pass through unchanged and there is no study date or remote image count
 * property to match on.
 */
public class TWDataServiceMatchConverterLookup implements MatchConverterLookup {

    private final String mUsername;

    public TWDataServiceMatchConverterLookup(String username) {
        mUsername = username;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    @Override
    public String getOrderStatus(String orderStatusCode) {
        return orderStatusCode;
    }

    @Override
    public String getStudyDatePropertyName() {
        return null;
    }

    @Override
    public boolean isOrderRemoteImageCountPropertySupported() {
        return false;
    }
}
