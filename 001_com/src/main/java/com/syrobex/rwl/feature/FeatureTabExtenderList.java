/*
 * Combines several tab extenders into one, copying the given list at construction and calling each
 * element's extend in list order.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.Lists;

import java.util.List;

public class FeatureTabExtenderList implements FeatureTabExtender {

    private final List mExtenders;

    public FeatureTabExtenderList(List extenders) {
        mExtenders = Lists.newArrayList(extenders);
    }

    @Override
    public void extend(TabbedPaneManager tabbedPaneManager) {
        // An element that is not a FeatureTabExtender fails with ClassCastException here, not at
        // construction.
        for (FeatureTabExtender extender : (List<FeatureTabExtender>) mExtenders) {
            extender.extend(tabbedPaneManager);
        }
    }
}
