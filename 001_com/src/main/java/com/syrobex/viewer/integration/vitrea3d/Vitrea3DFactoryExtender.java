/*
 * Frame extender for version 1 that adds one launch action through the base class. Its only
 * default item is the full preferences panel, rebuilt from the factory on each call with the
 * stored session and handler.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.HandlerFrameExtender;
import MelvaVo.LaunchHandler;
import MelvaVo.VersionedFeature;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

class Vitrea3DFactoryExtender extends HandlerFrameExtender {
    final VersionedFeature options;
    final LaunchHandler launchHandler;
    final Vitrea3DFactory factory;

    Vitrea3DFactoryExtender(Vitrea3DFactory factory, ViewingFrame frame, LaunchHandler handler, VersionedFeature info,
            LaunchHandler handler2) {
        super(frame, handler);
        this.factory = factory;
        this.options = info;
        this.launchHandler = handler2;
    }
    
    @Override
    public ImmutableList getDefaultItems() {
        return ImmutableList.of(factory.createPreferences(options.getSession(), launchHandler));
    }
}
