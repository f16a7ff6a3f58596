/*
 * Supplies a 3D cursor behaviour that is always enabled; each getValue call builds a new predicate
 * that delegates to the owning session manager.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import MelvaVo.Cursor3DBehavior;

import Viewer.Util.ConfigurableValue;

class CursorBehaviorImpl implements ConfigurableValue {
    final MprSessionManager owner;

    CursorBehaviorImpl(MprSessionManager owner) {
        this.owner = owner;
    }

    @Override
    public Cursor3DBehavior getValue() {
        return new MprViewPredicate(this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
