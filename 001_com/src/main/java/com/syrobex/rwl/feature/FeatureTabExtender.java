/*
 * Lets a feature add tabs through a TabbedPaneManager; NULL_INSTANCE adds none.
 */
package com.syrobex.rwl.feature;

public interface FeatureTabExtender {

    FeatureTabExtender NULL_INSTANCE = new FeatureTabExtender() {
        @Override
        public void extend(TabbedPaneManager manager) {
        }
    };

    void extend(TabbedPaneManager manager);
}
