/*
 * Event that carries a changed model property as its source, together with the controller that
 * fired it.
 */
package com.syrobex.viewer.thumbnails.navigator;

import java.util.EventObject;

class ModelPropertyEvent
    extends EventObject {

    final ThumbnailNavigatorController owner;

    public ModelPropertyEvent(ThumbnailNavigatorController owner, Object source) {
        super(source);
        this.owner = owner;
    }

}
