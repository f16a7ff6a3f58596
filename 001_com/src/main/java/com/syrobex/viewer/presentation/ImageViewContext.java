/*
 * Holds one ViewPresentationResolver, fixed at construction, and exposes it as a ConfigurableValue
 * whose isEnabled returns true unconditionally.
 */
package com.syrobex.viewer.presentation;

import Viewer.Util.ConfigurableValue;

/**
 * Provides the presentation resolver of a view; always enabled.
 */
class ImageViewContext implements ConfigurableValue {

    final PresentationStateManager owner;
    final ViewPresentationResolver resolver;

    ImageViewContext(PresentationStateManager owner, ViewPresentationResolver resolver) {
        this.owner = owner;
        this.resolver = resolver;
    }

    @Override
    public ViewPresentationResolver getValue() {
        // Returns the same resolver instance on every call.
        return resolver;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
