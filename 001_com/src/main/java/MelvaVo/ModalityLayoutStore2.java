package MelvaVo;

import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.FlushablePreferences;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.MatchExpression.NamedMatch;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

/**
 * Per-modality store for the default layout protocol and the other layout protocols, kept under
 * the "Modality/<name>" preference node. The default protocol is cached and rebuilt lazily once a
 * preference change marks it dirty.
 */
public class ModalityLayoutStore2 extends AbstractModalityPreferences implements FlushablePreferences {

    WindowLevelPresetMigrator modalityPrefs;
    LayoutProtocolManager layoutStore;

    private LayoutProtocol defaultProtocol;

    /**
     * Written by ProfileChangeFlagListener on preference-change threads and by flush(). It is
     * volatile so getLayoutProtocol() sees the flag without locking.
     */
    volatile boolean dirty = false;

    /**
     * Maps stored "Window Level Source" strings to settings. Strings not listed here go through
     * WindowLevelSetting.getInstance in getWindowLevelSource(). The values are WindowLevelSetting.
     */
    static Map windowLevelSources = new HashMap();

    static {
        windowLevelSources.put("DICOM", WindowLevelSetting.DICOM);
        windowLevelSources.put("DATA_0", WindowLevelSetting.AUTO_LOW);
        windowLevelSources.put("DATA_1", WindowLevelSetting.AUTO_MEDIUM);
        windowLevelSources.put("DATA_2", WindowLevelSetting.AUTO_HIGH);
    }

    //======================================================================================
    // Construction & Initialization
    //======================================================================================

    /**
     * Initialize the preference store based on the specified preference node manager and modality.
     *
     * @param preferences The node manager for preferences
     * @param proxy       Unused
     * @param modality    The modality
     */
    public ModalityLayoutStore2(PreferenceNodeManager preferences, String proxy, LogicalModality modality) {
        // The modality node must exist before the base class is built, so it is created in a
        // static helper inside the super call.
        super(createModalityNode(preferences, modality), modality);

        // modalityPrefs
        PreferenceNodeManager presetPreferences = (PreferenceNodeManager) LayoutProtocolPreferences.getWindowLevelPresetNode(getModalityNode());
        String modalityName = LayoutProtocolPreferences.getModalityName(modality);
        modalityPrefs = new WindowLevelPresetMigrator(presetPreferences, modalityName);

        // layoutStore
        PreferenceNodeInterface layoutPreferences = LayoutProtocolPreferences.getLayoutProtocolNode(getModalityNode());
        layoutStore = new LayoutProtocolManager((PreferenceNodeManager) layoutPreferences);
        // Listeners are registered before the default protocol is built. A change that arrives
        // during the build sets dirty, and the next getLayoutProtocol() rebuilds.
        registerChangeListeners();

        // defaultProtocol
        defaultProtocol = LayoutProtocolPreferences.createDefaultLayoutProtocol(getModalityNode(), modality, modalityPrefs.getPresets());
    }

    private static PreferenceNodeManager createModalityNode(PreferenceNodeManager preferences, LogicalModality modality) {
        return (PreferenceNodeManager) preferences.preferenceNodeInterface(PreferenceNodeManager.createNodePath("Modality",
                LayoutProtocolPreferences.getModalityName(modality), null, null));
    }

    public PreferenceNodeManager getModalityNode() {
        return (PreferenceNodeManager) getPreferenceNode();
    }

    /** The modality's "Layout Protocols" node, the one its layout protocol store works on. */
    public PreferenceNodeInterface getLayoutProtocolNode() {
        return LayoutProtocolPreferences.getLayoutProtocolNode(getModalityNode());
    }

    /**
     * True when the user chose "Force Image Layout" for the modality: its datasets are then kept
     * as one stack shown through the image layout, whatever the splitting policy says.
     */
    public boolean isStackingPreferred() {
        return isForceImageLayout();
    }

    @Override
    public void resetLayout() {
        LayoutProtocolPreferences.removeDefaultLayoutProtocol(getPreferenceNode());
    }

    @Override
    public void removeLayoutProtocol(LayoutProtocol protocol) {

        // Caches a new instance built from the argument, not the caller's object.
        defaultProtocol = new LayoutProtocol(protocol, false);

        // Set the name of the protocol before saving;
        defaultProtocol.setName("Default Protocol");

        // The name set above is the one readStoredDefaultProtocol() loads by, so the saved
        // protocol is found again.
        LayoutProtocolPreferences.saveDefaultLayoutProtocol(getModalityNode(), defaultProtocol, modalityPrefs);

    }

    @Override
    public LayoutProtocol getLayoutProtocol() {
        refreshProtocolIfDirty();
        // Hands out a new instance each time, so callers cannot alter the cached default.
        return new LayoutProtocol(defaultProtocol, false);
    }

    /**
     * The flag is cleared before rebuilding. A change that lands during the rebuild sets it again,
     * so the rebuild is not lost.
     */
    private void refreshProtocolIfDirty() {
        if (dirty) {
            dirty = false;
            defaultProtocol = LayoutProtocolPreferences.createDefaultLayoutProtocol(getModalityNode(), modality, modalityPrefs.getPresets());
        }
    }

    /**
     * Flushes the preset store first, because the default protocol is built from its presets. If
     * "Version" is compatible with 3, only the caches are invalidated. Otherwise the default
     * protocol is converted from the older keys and written back.
     */
    @Override
    public void flush() throws BackingStoreException {

        modalityPrefs.flush();

        // Preferences already at the current version: only mark the cached protocols as stale.
        if (PreferenceUtilities.isVersionKeyCompatible(getModalityNode().getUserNode(), 3, "Version")) {
            dirty = true;
            layoutStore.markDirty();
        } else {
            long timeBegin = System.currentTimeMillis();
            defaultProtocol = loadOrBuildDefaultProtocol();
            long timeEnd = System.currentTimeMillis();
            Log.trace("Default Layout Protocol preferences converted in " + (timeEnd - timeBegin) + "ms " + "for [" + modality.getKey() + "].");
        }
    }

    /**
     * Prefers a protocol already stored under "Default Protocol" and builds one from the older
     * keys only when none is stored. Either result is saved to the modality node.
     */
    private LayoutProtocol loadOrBuildDefaultProtocol() {
        LayoutProtocol layoutProtocol = readStoredDefaultProtocol();
        if (layoutProtocol == null) {
            layoutProtocol = buildDefaultProtocol();
        }
        LayoutProtocolPreferences.saveDefaultLayoutProtocol(getModalityNode(), layoutProtocol, modalityPrefs);
        return layoutProtocol;
    }

    private LayoutProtocol readStoredDefaultProtocol() {
        PreferenceNodeManager node = getModalityNode();
        LayoutProtocol defaultLayoutProtocol = LayoutProtocolPreferences.loadLayoutProtocol(node, "Default Protocol");
        return defaultLayoutProtocol;
    }

    /**
     * Builds the default protocol from the older flat preferences. When keys are missing the
     * reader defaults apply, for example 1x1 grids and overlays shown.
     */
    private LayoutProtocol buildDefaultProtocol() {

        OverlayPreferenceReader oldPrefs = new OverlayPreferenceReader(this);
        ViewerPreferenceReader newPrefs = new ViewerPreferenceReader(this);

        // Create default protocol.
        LayoutProtocol defaultLayoutProtocol = new LayoutProtocol("Default Protocol");
        defaultLayoutProtocol.setStudyMatch(LayoutProtocolPreferences.createStudyModalityMatch(modality));

        // Create default series match and entry.
        NamedMatch seriesMatch = LayoutProtocolPreferences.createSeriesModalityMatch(modality);
        defaultLayoutProtocol.addSeriesMatch(seriesMatch);
        defaultLayoutProtocol.setGridLayout(new GridSize(newPrefs.getSeriesViewRows(), newPrefs.getSeriesViewColumns()));
        defaultLayoutProtocol.setShowReport(false);

        // Create default series description.
        SeriesViewDescription seriesViewDescription = new SeriesViewDescription(defaultLayoutProtocol);
        seriesViewDescription.setGridSize(newPrefs.getImageViewRows(), newPrefs.getImageViewColumns());
        seriesViewDescription.setShowOverlay(oldPrefs.isImageTextOverlayEnabled());
        seriesViewDescription.setShowOrientation(oldPrefs.isOrientationsIndicatorEnabled());
        seriesViewDescription.setShow3DCursor(false);
        seriesViewDescription.setReferenceLinesEnabled(false);
        if (oldPrefs.isReferenceLineWithBounds()) {
            seriesViewDescription.setReferenceLineMode(ReferenceLineMode.BOUNDS);
        } else {
            seriesViewDescription.setReferenceLineMode(ReferenceLineMode.CURRENT);
        }
        // The colour map mode is not configurable: always use the default.
        seriesViewDescription.setColourMapMode(LayoutProtocolPreferences.DEFAULT_COLOUR_MAP_MODE);
        
        //Check if WL Source user pref exists.
        WindowLevelSetting wlSetting = newPrefs.getWindowLevelSource();
        
        //If it does not exist, check the old preference.
        if(wlSetting == null){
        	// A missing "Window Level" key gives the name of DEFAULT_WINDOW_LEVEL. If getInstance
        	// still yields null, the custom width and centre below are used.
        	wlSetting = WindowLevelSetting.getInstance(getModalityNode().get("Window Level", 
        			LayoutProtocolPreferences.DEFAULT_WINDOW_LEVEL.getName()));
        }
        
        //If there is still no setting, apply a custom wl built from the stored width and centre.
		if (wlSetting == null) {
			// With neither key stored, the reader defaults give width 0 and centre 100.
			WindowLevel wl = WindowLevel.createWindowLevelFromWidthCentre(
					newPrefs.getWindowLevelWidth(), 
					newPrefs.getWindowLevelCentre());
			seriesViewDescription.setWindowLevelPreset(new WindowLevelPreset("Custom", wl));
		}else{
			seriesViewDescription.setWindowLevelSetting(wlSetting);
		}
         
	    //Check if fallback WL user pref exists.
	    WindowLevelSetting wlFallbackSetting = newPrefs.getWindowLevelSourceFallback();
	    
	    //If it does not exist use old preference. If old preference does
	    //not exist then use the DEFAULT_FALLBACK WL
		if(wlFallbackSetting == null){
			// Read with no default. If this also yields null, DEFAULT_FALLBACK_WINDOW_LEVEL is
			// used below.
			wlFallbackSetting = WindowLevelSetting.getInstance(getModalityNode().get("Fallback Window Level", null));
		}

		if(wlFallbackSetting == null){
			wlFallbackSetting = LayoutProtocolPreferences.DEFAULT_FALLBACK_WINDOW_LEVEL;
		}
		
		seriesViewDescription.setFallbackWindowLevelSetting(wlFallbackSetting);

        // Set initial cursor location
        seriesViewDescription.setInitialCursorLocation(newPrefs.getInitialImageLocation());

        // Set drag interpolation
        if (newPrefs.isFastInterpolation()) {
            seriesViewDescription.setDragInterpolation(DragInterpolation.FAST);
        } else {
            seriesViewDescription.setDragInterpolation(DragInterpolation.SLOW);
        }

        defaultLayoutProtocol.addSeriesView(seriesViewDescription);
        // Runs after the series view is added, so that view also gets the series match name.
        LayoutProtocolPreferences.applyNameToSeriesViews(defaultLayoutProtocol.getGridEntries(), seriesMatch.getName());

        // Convert old protocols.
        List presets = newPrefs.getStoredProtocols();
        // Presets from the older preset store are carried into the protocol.
        defaultLayoutProtocol.addPresets(presets);

        return defaultLayoutProtocol;

    }

    /**
     * The default protocol depends on the modality node and its "Window Level Presets" child, so
     * one shared flagger listens on both.
     */
    private void registerChangeListeners() {

        ProfileChangeFlagListener profileFlagger = new ProfileChangeFlagListener(this);

        getModalityNode().getUserNode().addPreferenceChangeListener(profileFlagger);

        getModalityNode().getUserNode().node("Window Level Presets").addPreferenceChangeListener(profileFlagger);
    }

    @Override
    public void addLayout(LayoutProtocol protocol) {
        layoutStore.addProtocol(protocol);
    }

    @Override
    public void removeLayoutByName(String protocolName) {
        layoutStore.removeProtocol(protocolName);
    }

    @Override
    public List getLayouts() {
        return layoutStore.getProtocols();
    }

    @Override
    public void setLayouts(List layoutProtocols) {
        // The protocol list is replaced inside the node's runAtomicCommit, not by a direct call on
        // layoutStore.
        getPreferenceNode().runAtomicCommit(new ProtocolListCommitTask(this, layoutProtocols));
    }

    @Override
    public void clearLayouts() {
        layoutStore.clearProtocols();
    }

}
