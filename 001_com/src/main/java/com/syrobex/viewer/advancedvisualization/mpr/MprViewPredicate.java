/*
 * Accepts an image view for the 3D cursor exactly when the session manager, reached through the
 * owning behaviour, reports the cursor enabled there.
 */
package com.syrobex.viewer.advancedvisualization.mpr;

import MelvaVo.Cursor3DBehavior;

import Viewer.Gui.ViewingArea.ImageView;

class MprViewPredicate implements Cursor3DBehavior {
    final CursorBehaviorImpl owner;

    MprViewPredicate(CursorBehaviorImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(ImageView view) {
        return owner.owner.isCursorEnabled(view);
    }
}
