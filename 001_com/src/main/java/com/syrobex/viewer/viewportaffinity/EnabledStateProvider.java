/*
 * Exposes the controller's effective enabled state as a configurable value for the overlay state;
 * that state is false whenever viewport locking is off.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Util.ConfigurableValue;

class EnabledStateProvider implements ConfigurableValue {

    final ViewportAffinityController owner;

    EnabledStateProvider(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public Boolean getValue() {
        return owner.isViewportAffinityEnabled();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
