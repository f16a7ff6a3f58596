/*
 * Fixed overlay state that always reports overlays as disabled and the study category as CURRENT.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.StudyCategory;

final class DefaultOverlayState implements OverlayState {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public StudyCategory getModality() {
        return StudyCategory.CURRENT;
    }
}
