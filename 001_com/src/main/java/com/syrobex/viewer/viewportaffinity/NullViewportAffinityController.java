/*
 * Null-object service returned when a frame has no affinity extender: it reports affinity, bypass
 * and locking as off, ignores listeners and toggles, and fails every affinity check.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ViewportAffinityState;

enum NullViewportAffinityController implements ViewportAffinityService {
    INSTANCE;

    @Override
    public boolean isViewportAffinityEnabled() {
        return false;
    }

    @Override
    public ViewportAffinityState getOverlayManager() {
        // Only this member throws, so overlay state needs a real controller.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isViewportAffinityBypassed() {
        return false;
    }

    @Override
    public void addViewportAffinityListener(ViewportAffinityListener listener) {
        // no-op
    }

    @Override
    public boolean verifyViewportAffinity(ImageDataset source, ImageDataset target, boolean ignoreAffinity) {
        return false;
    }

    @Override
    public boolean verifyViewportAffinity(String sourceStudyUid, ImageDataset target, boolean ignoreAffinity) {
        return false;
    }

    @Override
    public boolean isViewportLockingEnabled() {
        return false;
    }

    @Override
    public void toggleViewportAffinity() {
        // no-op
    }
}
