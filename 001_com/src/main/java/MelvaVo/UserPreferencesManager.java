/*
 * Controller behind the user preferences dialog. It builds the tree of preference panes, turns the
 * preference flusher off while the dialog is open, and saves and applies edits. Apply and
 * save-and-close each start an asynchronous refresh of the roaming preferences with a budget of
 * three retries. Failures go to PreferenceSaveCallback, which may come back through scheduleSave
 * and a one-shot Timer. Right after the save starts, the new settings are pushed to the sessions
 * sharing this session's key and to the static measurement tool and theme settings. The flusher is
 * only turned back on if onShow ran before onCancel or onSaveAndClose.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import Viewer.Event.PreferencesEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Preferences.AppearancePreferencePane;
import Viewer.Preferences.DicomPreferencePane;
import Viewer.Preferences.ImageNavigationPreferencePane;
import Viewer.Preferences.LayoutProtocolsPane;
import Viewer.Preferences.LocalStoragePreferencePane;
import Viewer.Preferences.ModalityPreferencePane;
import Viewer.Preferences.MarkupPreferencesPane;
import Viewer.Preferences.PreferenceGroup;
import Viewer.Preferences.PreferencesMessages;
import Viewer.Preferences.PrinterPreferencePane;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Preferences.UserInterfacePreferencePane;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;
import java.util.Set;

import javax.swing.Timer;

public class UserPreferencesManager implements PreferencesController {
    /**
     * With 3, a save-and-close can run at most four times: the first try plus three rescheduled
     * ones.
     */
    private static final int    RETRY_LIMIT     = 3;
    private static final int    RETRY_DELAY_MS  = 100;
    
    private final ViewerSession session;
    private final RoamingPreferenceManager preferences;
    
    /**
     * True from onShow until the first cancel or save-and-close; it records that this manager
     * turned the flusher off and must turn it back on.
     */
    private boolean pendingSave = false;

    public UserPreferencesManager(ViewerSession session) {
        this.session = session;
        this.preferences = session.getPreferences();
    }

    @Override
    public void onShow() {
        pendingSave = true;
        // The flusher stays off until cancel or save-and-close, so edits are not flushed while the
        // dialog is open.
        session.getPreferences().setFlusherEnabled(false);
    }

    @Override
    public void onApply() {
        // Apply does not turn the flusher back on. With false, a failed save is never rescheduled.
        saveAndApply(false);
    }

    @Override
    public void onCancel() {
        // Cancel only turns the flusher back on; it neither saves nor applies.
        flushPendingSave();
    }

    @Override
    public PreferenceGroup getRootNode() {
        PreferenceGroup root = new PreferenceGroup("Root", "Root");
        root.addChild(createApplicationGroup());
        root.addChild(createModalityGroup());
        return root;
    }

    private PreferenceGroup createApplicationGroup() {
        PreferenceGroup group = new PreferenceGroup("Application", PreferencesMessages.getLocalizedString("UserPreferencesDialogImpl.PreferenceGroup.Application.Label"));
        group.addChild(new UserInterfacePreferencePane(preferences.getPreferenceNode(), false, AdvancedVisualizationFeature.isEnabled(session)));
        group.addChild(new AppearancePreferencePane(preferences.getPreferenceNode(), false));
        group.addChild(UserConfigurationPane.create(preferences.getPreferenceNode(), preferences.getReadOnlyPreferences(), session.getActionRegistry()));
        group.addChild(new PrinterPreferencePane(preferences.getPreferenceNode()));
        group.addChild(new MarkupPreferencesPane(preferences.getPreferenceNode(), session.getControlFile()));
        // The storage pane shows long-term caching choices according to whether the user holds
        // that privilege.
        boolean hasLongTermCachePriv = session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.LONG_TERM_DISK_CACHING);
        group.addChild(new LocalStoragePreferencePane(preferences.getPreferenceNode(), hasLongTermCachePriv));
        group.addChild(new DicomPreferencePane(session, preferences.getPreferenceNode()));
        group.addChild(new ImageNavigationPreferencePane(preferences.getPreferenceNode()));
        
        // Extender items are added after the built-in panes and each is cast to PreferencePane, so
        // an item of any other type throws ClassCastException while the tree is built.
        for (Object extender : session.getPrimaryFrame().getExtenderManager().getExtenders())
            for (Object pane : ((FrameExtender) extender).getDefaultItems())
                group.addChild((PreferencePane) pane);
        
        return group;
    }

    private PreferenceGroup createModalityGroup() {
        PreferenceGroup group = new PreferenceGroup("Modality", PreferencesMessages.getLocalizedString("UserPreferencesDialogImpl.PreferenceGroup.Modality.Label"));

        // One pane per registered logical modality. If the registry is empty, the Modality group
        // has no children. The compression ratio (the quality images are streamed at from the
        // server) is editable only in a server session.
        List<LogicalModality> modalities = (List<LogicalModality>) LogicalModalityRegistry.getInstance().getAll();
        for (LogicalModality modality : modalities) {
            // Each modality pane gets a shortcut key provider of its own, plus that modality's own
            // preferences.
            group.addChild(new ModalityPreferencePane(
                    LayoutProtocolsPane.modalityDisplayName(modality),
                    preferences.getPreferenceNode(),
                    CustomShortcutKeysProvider.create(preferences.getPreferenceNode(), preferences.getReadOnlyPreferences()),
                    modality,
                    session.getPrimaryFrame().getExtenderManager().getExtenders(),
                    session.isServerEnabled(),
                    preferences.getModalityPreferences(modality)));
        }

        return group;
    }

    @Override
    public void onSaveAndClose() {
        // The flusher is turned back on before the save starts. With closeAfterSave true, a
        // FlushDisabledException is still retried by the callback.
        flushPendingSave();
        saveAndApply(true);
    }

    @Override
    public boolean allowsApply() {
        return true;
    }

    private void flushPendingSave() {
        // The guard leaves the flusher alone when onShow never ran, and makes a second cancel or
        // close call do nothing.
        if (pendingSave) {
            pendingSave = false;
            session.getPreferences().setFlusherEnabled(true);
        }
    }

    private void saveAndApply(boolean closeAfterSave) {
        // The save is asynchronous, so preferences are applied as soon as it starts rather than
        // after it completes, and a failed save does not undo them.
        saveWithRetries(closeAfterSave, RETRY_LIMIT);
        applyPreferences();
    }

    void saveWithRetries(final boolean closeAfterSave, final int numRetriesLeft) {
        // Each attempt gets a new callback carrying its close flag and remaining retries, so the
        // retry budget counts down from 3 to 0.
        final CallAdapter callback = new PreferenceSaveCallback(this, closeAfterSave, numRetriesLeft);
        preferences.refreshAsync(callback);
    }

    void scheduleSave(boolean closeAfterSave, int numRetriesLeft, int delay) {
        // One-shot Swing timer that fires once after delay milliseconds on the event thread. After
        // the first failure it calls saveWithRetries with 2.
        Timer t = new Timer(delay, new PreferenceSaveTimerListener(this, closeAfterSave, numRetriesLeft));
        t.setRepeats(false);
        t.start();
    }

    private void applyPreferences() {
        DebugManager.getDefault().printTrace("Changing user preferences:");
        // Each session found for this session's key reloads its preferences. Each of its main
        // windows then gets onClose followed by a PreferencesEvent carrying this manager's
        // preferences object.
        for (ViewerSession otherSession : (List<ViewerSession>) SessionManager.getInstance().findSessions(null, session.getSessionKey())) {
            otherSession.getPreferences().refresh();
            for (BaseViewerFrame viewerFrame : (Set<BaseViewerFrame>) otherSession.getMainframeWindows()) {
                viewerFrame.onClose();
                viewerFrame.fireEvent(new PreferencesEvent(preferences));
            }
        }

        // These setters are static, so the width and colours change for every measurement tool at
        // once.
        MeasurementTool.setLineWidth(preferences.getMeasurementToolLineThickness());
        MeasurementTool.setSelectedColor(preferences.getMeasurementToolSelectedPointColor());
        MeasurementTool.setActiveColor(preferences.getMeasurementToolSelectedColour());
        MeasurementTool.setNormalColor(preferences.getMeasurementToolUnselectedColour());

        // The unit text is parsed by fromString. The flags map dashed line to perpendicular,
        // dynamic units to ratio and temporary lines to selection.
        LinearMeasurementTool.setUnit(MeasurementOverlayUnitEnum.fromString(ViewerPreferences.getMeasurementToolUnits(preferences.getPreferenceNode())));
        LinearMeasurementTool.setPerpendicularEnabled(ViewerPreferences.isLinearMeasurementToolDashedLine(preferences.getPreferenceNode()));
        LinearMeasurementTool.setRatioEnabled(ViewerPreferences.isLinearMeasurementToolDynamicUnits(preferences.getPreferenceNode()));
        LinearMeasurementTool.setSelectionEnabled(ViewerPreferences.isLinearMeasurementToolTemporaryLines(preferences.getPreferenceNode()));
        
        // Theme and font are applied again on every Apply and save-and-close, even when they have
        // not changed.
        ThemeUtils.changeTheme(preferences.getMetalTheme(), preferences.getFont());

        DebugManager.getDefault().printTrace("    New user preferences applied");
        // The full preference dump goes to the debug trace on every apply.
        DebugManager.getDefault().printTrace("    Printing out user preferences:\r\n" + preferences.toDebugString());
    }
}
