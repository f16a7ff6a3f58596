/*
 * Reads overlay and reference-line settings from older preference nodes, Gui/Overlay and
 * Gui/Tools, found two levels above the modality's user node. If walking the tree throws, both
 * readers use the modality's user node instead. Each getter returns true when its key is absent.
 */
package MelvaVo;

import Viewer.Util.Log;

import java.util.prefs.Preferences;

class OverlayPreferenceReader {

    private Preferences overlayPrefs;
    private Preferences toolsPrefs;
    final ModalityLayoutStore2 store;

    public OverlayPreferenceReader(ModalityLayoutStore2 store) {

        this.store = store;

        Preferences userNode;
        Preferences parentNode;
        Preferences rootNode;
        try {

            userNode = store.getModalityNode().getUserNode();
            parentNode = userNode.parent();
            // At the root, parent() returns null, so this call throws NullPointerException; the
            // catch below handles it.
            rootNode = parentNode.parent();
            // substring(1) drops the leading slash, so "Gui/Overlay" is resolved relative to
            // rootNode rather than from the tree's absolute root.
            overlayPrefs = rootNode.node("/Gui/Overlay".substring(1));
            toolsPrefs = rootNode.node("/Gui/Tools".substring(1));

        } catch (Exception exception) {

            Log.trace("OldUserPreferences: preferences tree is not standard: cannot find old keys. Using default values.");

            Preferences fallbackNode;
            fallbackNode = store.getModalityNode().getUserNode();
            overlayPrefs = fallbackNode;
            toolsPrefs = fallbackNode;

        }

    }

    public boolean isImageTextOverlayEnabled() {
        return overlayPrefs.getBoolean("Image Text Overlay", true);
    }

    public boolean isOrientationsIndicatorEnabled() {
        return overlayPrefs.getBoolean("Image Orientations Indicator", true);
    }

    public boolean isReferenceLineWithBounds() {
        return toolsPrefs.getBoolean("Reference Line With Bounds", true);
    }

}
