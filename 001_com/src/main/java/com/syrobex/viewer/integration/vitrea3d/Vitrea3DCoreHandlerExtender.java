/*
 * Extends the two-action frame extender with the version 2 preferences panel as its only default
 * item. The panel is built from the factory using the feature's session and the handler passed
 * third.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.VersionedFeature;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

class Vitrea3DCoreHandlerExtender extends Vitrea3DHandlerExtender {
    final VersionedFeature options;
    final Vitrea3DThinClientHandler launchHandler;
    final Vitrea3DCoreFactory factory;

    Vitrea3DCoreHandlerExtender(Vitrea3DCoreFactory factory, ViewingFrame frame, Vitrea3DThinClientHandler handler,
            Vitrea3DThinClientHandler handler2, VersionedFeature info, Vitrea3DThinClientHandler handler3) {
        super(frame, handler, handler2);
        this.factory = factory;
        this.options = info;
        this.launchHandler = handler3;
    }

    @Override
    public ImmutableList getDefaultItems() {
        // A new panel is built on each call.
        return ImmutableList.of(factory.createPreferences(options.getSession(), launchHandler));
    }
}
