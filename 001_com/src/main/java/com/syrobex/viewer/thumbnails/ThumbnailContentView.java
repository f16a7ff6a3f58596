/*
 * Exposes the controller's thumbnails as a component holder. Fetching a component by index reports
 * an added image, and adding a component reports a removed image.
 */
package com.syrobex.viewer.thumbnails;

import java.awt.Component;

import javax.swing.JComponent;

class ThumbnailContentView implements MelvaVo.ComponentHolder {
    final ThumbnailController owner;

    ThumbnailContentView(ThumbnailController owner) {
        this.owner = owner;
    }

    @Override
    public JComponent getComponent(int index) {
        JComponent component = owner.getThumbnailComponent(index);
        // The notification is sent after the component has been obtained, on every call.
        owner.onImageAdded();
        return component;
    }

    @Override
    public void addComponent(Component comp) {
        owner.onImageRemoved();
    }
}
