/*
 * Decorator over another GlobalLock: position queries and moves go to the delegate. After
 * moveBack, moveForward and moveToFirst, the provider's layoutSyncer is refreshed; reset and
 * moveToLast pass through without a refresh.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.viewer.layout.protocol.GlobalLock;

/**
 * Wraps around another {@link GlobalLock} and updates the layout after moving back, forward
 * or to the first position.
 */
class RefreshingNavigator implements GlobalLock {
    final GlobalLock delegate;
    final MammographyStepProvider owner;

    RefreshingNavigator(final MammographyStepProvider owner, final GlobalLock delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public boolean isAtStart() {
        return delegate.isAtStart();
    }

    @Override
    public boolean isAtEnd() {
        return delegate.isAtEnd();
    }

    @Override
    public void moveBack() {
        // The delegate moves first so that the refresh sees the new position; if the move throws,
        // no refresh happens.
        delegate.moveBack();
        owner.provider.layoutSyncer.refresh();
    }

    @Override
    public void moveForward() {
        delegate.moveForward();
        owner.provider.layoutSyncer.refresh();
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void moveToFirst() {
        delegate.moveToFirst();
        owner.provider.layoutSyncer.refresh();
    }

    @Override
    public void moveToLast() {
        delegate.moveToLast();
    }
}
