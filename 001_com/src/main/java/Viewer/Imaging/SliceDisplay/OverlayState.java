package Viewer.Imaging.SliceDisplay;

import MelvaVo.StudyCategory;

/**
 * DEFAULT is disabled and treated as the current study.
 */
public interface OverlayState {
    /**
     * Reference to an OverlayState that will always be default.
     */
    OverlayState DEFAULT = new DefaultOverlayState();

    boolean isEnabled();

    StudyCategory getModality();
}
