/*
 * Contract for a frame's viewport affinity: state queries, listener registration, toggling, and
 * checks of whether a target dataset's study matches a source study.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ViewportAffinityState;

public interface ViewportAffinityService {

    boolean isViewportAffinityEnabled();

    ViewportAffinityState getOverlayManager();

    boolean isViewportAffinityBypassed();

    void addViewportAffinityListener(ViewportAffinityListener listener);

    /**
     * Both overloads compare study uids; the dataset form derives the source uid first.
     */
    boolean verifyViewportAffinity(ImageDataset source, ImageDataset target, boolean ignoreAffinity);

    boolean verifyViewportAffinity(String sourceStudyUid, ImageDataset target, boolean ignoreAffinity);

    boolean isViewportLockingEnabled();

    void toggleViewportAffinity();
}
