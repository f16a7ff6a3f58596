package com.syrobex.viewer.thumbnails;

import java.awt.Component;

/**
 * Forwards to a replaceable view; it starts on the empty-studies view until setDelegate swaps it.
 */
class SwappableContentView implements MelvaVo.ComponentHolder {
    final ThumbnailController owner;
    private MelvaVo.ComponentHolder delegate;

    SwappableContentView(ThumbnailController owner) {
        this.owner = owner;
        delegate = new EmptyStudiesView(owner);
    }

    public void setDelegate(MelvaVo.ComponentHolder view) {
        delegate = view;
        // The strip layout is cleared on every swap, so it is rebuilt against the new delegate.
        owner.stripLayout.clear();
    }

    @Override
    public Component getComponent(int index) {
        return delegate.getComponent(index);
    }

    @Override
    public void addComponent(Component comp) {
        delegate.addComponent(comp);
    }
}
