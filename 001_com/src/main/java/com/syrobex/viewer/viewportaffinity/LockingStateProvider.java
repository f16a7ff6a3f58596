/*
 * Exposes the frame's viewport locking preference as a configurable value that always reports
 * itself as enabled, read afresh on each call.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Util.ConfigurableValue;

class LockingStateProvider implements ConfigurableValue {

    final ViewportAffinityController owner;

    LockingStateProvider(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public Boolean getValue() {
        return owner.isViewportLockingEnabled();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
