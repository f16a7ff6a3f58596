/*
 * Icon source for a thumbnail that always returns its fixed icon. Its index is the current count
 * of sorted images in the controller's view; for example, a view with 12 sorted images gives index
 * 12.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.ViewingArea.IconSource;

import javax.swing.ImageIcon;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class ThumbnailIconSource implements IconSource {

    private final ThreeDViewController controller;

    private final ImageIcon icon;

    @Override
    public int getIndex() {
        return controller.view.getSliceLayout().getSortedImages().getSize();
    }

    @Override
    public ImageIcon getImage() {
        return icon;
    }

}
