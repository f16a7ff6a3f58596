/*
 * Runs the Sequence Protocol Manager window, which has three tabs (protocols, steps and views),
 * each holding an editor built for one modality. show and showProtocol first check the monitor
 * count, then call applyModality. They then bring the existing window with the matching title to
 * the front, or build a new one. applyModality picks a supported modality, disposes and recreates
 * all three editors with one shared edit-state listener, and starts a chained refresh that begins
 * with the views editor. unsavedChangeCount is reset on every rebuild, and ModalityComboListener
 * and ProtocolManagerFrame read it to decide whether to ask for confirmation. Tab changes swap the
 * detail panel to the selected editor's change tracker view.
 */
package com.syrobex.viewer.layout.protocol.manager;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;
import MelvaVo.StepLibraryPanel;
import MelvaVo.ViewLibraryPanel;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn.NullAsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryController;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositoryFactory;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositoryManager;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleOptions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Controls the Sequence Protocol Manager window. This class presents the protocol Views, Steps and Protocols libraries
 * of the current modality, each in its own tab.
 */
public class ProtocolManagerController {

    /**
     * Point size applied to the tab titles and to the modality combo.
     */
    private static final float FONT_SIZE = 14f;
    private static final String TITLE = "Sequence Protocol Manager";
    /**
     * Title used when MG is the only supported modality; see isMammography.
     */
    private static final String MAMMOGRAPHY_TITLE = "Mammography " + TITLE;

    private static final String PROTOCOLS_TAB_TITLE = "Protocols";
    private static final String STEPS_TAB_TITLE = "Steps";
    private static final String VIEWS_TAB_TITLE = "Views";

    public static final String SHOW_MANAGER_TEXT = "Show Protocol Manager...";

    private static final int DEFAULT_FLAGS = 0;

    /**
     * Reference to the {@link ViewerSession} that this class belongs to
     */
    private final ViewerSession session;

    /**
     * Matching rules handed to the protocols editor
     */
    private final MatchingRuleOptions matchingRules;

    /**
     * Tab panels that hold the editors for the current modality.
     */
    private final JPanel protocolsPanel = new JPanel(new BorderLayout());
    private final JPanel stepsPanel = new JPanel(new BorderLayout());
    private final JPanel viewsPanel = new JPanel(new BorderLayout());

    /**
     * Shows the change tracker view of the selected tab's editor; createFrame places it at the
     * bottom of the window.
     */
    private final JPanel detailPanel = new JPanel(new BorderLayout());

    private final JTabbedPane tabs;
    private final JComboBox modalityCombo;
    /**
     * Built during field initialization, so it receives this before the constructor body runs.
     * This one instance is attached to every editor each time the editors are rebuilt.
     */
    private final EditStateListener editState = createEditState();

    /**
     * Stays null until the first applyModality call; applyModality then always stores a resolved
     * value.
     */
    private LogicalModality modality = null;
    /**
     * Reset to zero whenever the editors are rebuilt; any value above zero counts as unsaved
     * changes.
     */
    int unsavedChangeCount = 0;

    /**
     * Editors are null until the first applyModality call. RefreshCallback reads stepsEditor and
     * protocolsEditor directly when it moves to each step.
     */
    ProtocolLibraryController protocolsEditor = null;
    StepLibraryPanel stepsEditor = null;
    private ViewLibraryPanel viewsEditor = null;

    /**
     * Read once from the session preferences. A value of zero makes show and showProtocol stop
     * after an error dialog.
     */
    private final int monitorCount;
    /**
     * Fixed at construction; when true, createFrame leaves the modality combo out of the window.
     */
    private final boolean mammographyMode;

    /*********************************** Constructor(s) **********************************/

    public ProtocolManagerController(ViewerSession session) {
        // The session must be assigned before the lines below, which all read it through the
        // session or the supported-modality lookup.
        this.session = session;
        this.matchingRules = new StudyClassifierData(session);

        this.monitorCount = getMonitorCount();
        this.mammographyMode = isMammography(session);

        // At this point modality is still null, so the combo's initial selection is set to null;
        // the first show call selects the real modality.
        this.tabs = createTabs();
        this.modalityCombo = createModalityCombo();
    }

    /************************ Public / Semi-public Methods *********************/

    protected Collection getEditors() {
        // Order is views, steps, protocols, and null editors are skipped, so the list is empty
        // before the first applyModality. ProtocolManagerFrame disposes each entry on close.
        List list = Lists.newArrayList();

        if (this.viewsEditor != null) {
            list.add(this.viewsEditor);
        }

        if (this.stepsEditor != null) {
            list.add(this.stepsEditor);
        }

        if (protocolsEditor != null) {
            list.add(this.protocolsEditor);
        }

        return list;
    }

    /**
     * Shows the manager for the given modality and selects the given protocol, if any.
     */
    public void showProtocol(LogicalModality modality, ProtocolDefinition protocol) {
        // With no monitor count, an error dialog has already been shown, and nothing else happens.
        if (!isMonitorCountValid()) {
            return;
        }

        // show forces a rebuild, so the protocol below is handed to a freshly created protocols
        // editor.
        show(modality);

        if (this.protocolsEditor != null && protocol != null) {
            // Passes the protocol to saveItem on the new editor's actions controller;
            // NULL_INSTANCE means the asynchronous outcome is not observed here.
            this.protocolsEditor.getActionsController().saveItem(protocol, true,
                    NullAsyncReturn.NULL_INSTANCE);
        }
    }

    public void show(LogicalModality modality) {
        if (!isMonitorCountValid()) {
            return;
        }

        // Forcing rebuilds the editors even when the requested modality is already loaded.
        applyModality(modality, true);

        // At most one manager window per title is reused. A frame that has been disposed is no
        // longer displayable, so it is not found and a new one is built.
        Frame frame = findManagerFrame(this.session);
        if (frame != null) {
            PlatformGuiUtilities.moveToFront(frame);
        } else {
            DebugUtilities.printTrace("Show[" + getFrameTitle(this.session) + "]");
            PlatformGuiUtilities.moveToFront(createFrame());
        }
    }

    /**
     * Returns the first displayable frame whose title equals the session-built manager title, or
     * null when none exists.
     */
    private static Frame findManagerFrame(ViewerSession session) {
        String title = getFrameTitle(session);
        for (Frame f : Frame.getFrames()) {
            if (f.isDisplayable() && title.equals(f.getTitle())) {
                return f;
            }
        }
        return null;
    }

    private static String getFrameTitle(ViewerSession session) {
        return session.buildWindowTitle(getManagerTitle(session));
    }

    /**
     * The same source of titles as ProtocolManagerFrame.getFrameName, so window lookup and window
     * creation agree on the title.
     */
    static String getManagerTitle(ViewerSession session) {
        return isMammography(session) ? MAMMOGRAPHY_TITLE : TITLE;
    }

    void applyModality(LogicalModality modality, boolean forceAdjust) {
        // The comparison is by reference. An unforced request for the modality already loaded does
        // nothing; this is the path taken by combo re-selections.
        if (!forceAdjust && modality != null && modality == getModality()) {
            return;
        }

        // A null request keeps the currently loaded modality, if there is one.
        if (modality == null && getModality() != null) {
            modality = getModality();
        }

        // An unsupported or still-null modality falls back to MG when MG is supported and was not
        // the one requested, and otherwise to the first combo entry. For example, an unsupported
        // CT request with MG supported loads MG.
        if (modality == null || !ProtocolRepositoryManager.getSupportedModalities(session).contains(modality)) {
            if (modality != LogicalModality.MG
                    && ProtocolRepositoryManager.getSupportedModalities(session).contains(LogicalModality.MG)) {
                modality = LogicalModality.MG;
            } else {
                modality = (LogicalModality) this.modalityCombo.getItemAt(0);
            }
        }

        // (Re) create editors for the loaded modality
        unsavedChangeCount = 0;
        // Each rebuild disposes the previous editor, creates a new one for the modality, attaches
        // editState and swaps the tab panel's content.
        rebuildProtocolsPanel(modality);
        rebuildStepsPanel(modality);
        rebuildViewsPanel(modality);

        // The modality must be stored before the combo is updated below, so that the listener
        // fired by setSelectedItem sees no change and does not rebuild a second time.
        setModality(modality);
        // Starts the views, steps, protocols refresh chain on the editors just created.
        refreshAll();

        // Updating only on a difference avoids an extra combo action event when the user's own
        // selection triggered this call.
        if (this.modalityCombo.getSelectedItem() != modality) {
            this.modalityCombo.setSelectedItem(modality);
        }

        // The views and steps tabs are disabled for mammography
        boolean isMg = getModality() == LogicalModality.MG;
        // Tabs are found by title. Disabling them does not move the selection, so the protocols
        // tab is selected explicitly below.
        tabs.setEnabledAt(tabs.indexOfTab(VIEWS_TAB_TITLE), !isMg);
        tabs.setEnabledAt(tabs.indexOfTab(STEPS_TAB_TITLE), !isMg);
        if (isMg) {
            tabs.setSelectedIndex(tabs.indexOfTab(PROTOCOLS_TAB_TITLE));
        }
    }

    private void rebuildProtocolsPanel(LogicalModality modality) {
        if (this.protocolsEditor != null) {
            this.protocolsEditor.dispose();
        }
        this.protocolsEditor = createProtocolsEditor(modality);
        this.protocolsEditor.addListener(this.editState);
        PanelUtilities.setPanelContent(this.protocolsPanel, this.protocolsEditor.getContentPanel());
    }

    private void rebuildStepsPanel(LogicalModality modality) {
        if (this.stepsEditor != null) {
            this.stepsEditor.dispose();
        }
        this.stepsEditor = createStepsEditor(modality);
        this.stepsEditor.addListener(this.editState);
        PanelUtilities.setPanelContent(this.stepsPanel, this.stepsEditor.getContentPanel());
    }

    private void rebuildViewsPanel(LogicalModality modality) {
        if (this.viewsEditor != null) {
            this.viewsEditor.dispose();
        }
        this.viewsEditor = createViewsEditor(modality);
        this.viewsEditor.addListener(this.editState);
        PanelUtilities.setPanelContent(this.viewsPanel, this.viewsEditor.getContentPanel());
    }

    /**
     * Requires all three editors to exist. It throws IllegalStateException when the selected
     * component is none of the three tab panels, for example when no tab is selected.
     */
    final void updateDetailPanel() {
        Component activeTab = tabs.getSelectedComponent();
        ProtocolLibraryView panel = null;
        if (activeTab == viewsPanel) {
            panel = this.viewsEditor.getChangeTracker();
        } else if (activeTab == stepsPanel) {
            panel = this.stepsEditor.getChangeTracker();
        } else if (activeTab == protocolsPanel) {
            panel = this.protocolsEditor.getChangeTracker();
        } else {
            // Should not be possible
            throw new IllegalStateException();
        }

        // Replaces whatever tracker view the detail panel held before.
        PanelUtilities.setPanelContent(detailPanel, panel.getView());
    }

    /************************** Private / Utility Methods **************************/

    final boolean hasUnsavedChanges() {
        return this.unsavedChangeCount > 0;
    }

    /**
     * Called from a field initializer, before the constructor has assigned session or built the
     * tabs.
     */
    private EditStateListener createEditState() {
        return new BusyCountUpdater(this);
    }

    private void setModality(LogicalModality modality) {
        this.modality = modality;
    }

    final LogicalModality getModality() {
        return this.modality;
    }

    final ViewerSession getSession() {
        return this.session;
    }

    /**
     * Only called from show, after applyModality, so the editors exist when updateDetailPanel
     * runs.
     */
    private ViewerFrame createFrame() {
        ViewerFrame frame = new ProtocolManagerFrame(getSession(), this);
        frame.setIconImage(ViewerIconLoader.loadIcon("logo32.png").getImage());

        JPanel detailPanel = new JPanel(new BorderLayout());
        detailPanel.add(this.detailPanel, BorderLayout.CENTER);
        updateDetailPanel();

        // The modality combo is added as an overlay constraint on the tabbed pane, except in
        // mammography mode, where MG is the only modality to choose.
        JPanel content = new JPanel(new TabbedPaneOverlayLayout(2));
        content.add(this.tabs);
        if (!mammographyMode) {
            content.add(this.modalityCombo, TabbedPaneOverlayLayout.overlayConstraint);
        }

        Container container = frame.getContentPane();
        container.add(content, BorderLayout.CENTER);
        container.add(detailPanel, BorderLayout.SOUTH);

        // pack sizes the content first, then the stored bounds override it. Stored values are
        // fractions of the screen: a width of 0.5 on a 1920-pixel-wide screen gives 960 pixels.
        frame.pack();

        // Set window size/bounds
        RoamingPreferenceManager preferences = getSession().getPreferences();

        Dimension screenSize = GuiUtilities.getScreenSize();
        frame.setSize((int) (preferences.getProtocolWindowWidth() * screenSize.getWidth()),
                (int) (preferences.getProtocolWindowHeight() * screenSize.getHeight()));
        frame.setLocation((int) (preferences.getProtocolWindowX() * screenSize.getWidth()),
                (int) (preferences.getProtocolWindowY() * screenSize.getHeight()));
        if (preferences.isProtocolWindowMaximized()) {
            // Maximizing comes after setSize and setLocation, so the stored normal bounds are
            // applied first.
            GuiUtilities.maximize(frame);
        }

        return frame;
    }

    private JTabbedPane createTabs() {
        JTabbedPane tabs = new JTabbedPane();
        tabs.setFont(tabs.getFont().deriveFont(FONT_SIZE));

        tabs.addTab(PROTOCOLS_TAB_TITLE, this.protocolsPanel);
        tabs.addTab(STEPS_TAB_TITLE, this.stepsPanel);
        tabs.addTab(VIEWS_TAB_TITLE, this.viewsPanel);

        // Added after the three tabs, so the selection change caused by adding the first tab
        // reaches no listener while the editors are still null.
        tabs.addChangeListener(new TabChangeListener(this));

        return tabs;
    }

    /**
     * True only when exactly one modality is supported and that modality is MG.
     */
    private static boolean isMammography(ViewerSession session) {
        Set supported = ProtocolRepositoryManager.getSupportedModalities(session);
        return supported.size() == 1 && supported.contains(LogicalModality.MG);
    }

    private JComboBox createModalityCombo() {
        // The combo items are fixed here, sorted by modality priority; getItemAt(0) in
        // applyModality depends on this order.
        List<LogicalModality> supported = CollectionUtilities.sort(
                ProtocolRepositoryManager.getSupportedModalities(session), LogicalModality.priorityComparator());

        JComboBox modalityCombo = new JComboBox<>(supported.toArray());
        modalityCombo.setFont(modalityCombo.getFont().deriveFont(FONT_SIZE));
        modalityCombo.setSelectedItem(getModality());
        modalityCombo.setMaximumRowCount(24);
        modalityCombo.addActionListener(new ModalityComboListener(this, modalityCombo));
        return modalityCombo;
    }

    /**
     * The dialog's parent is the existing manager frame, or null if none is open. Only an explicit
     * Yes returns true; closing the dialog counts as No.
     */
    static boolean confirmAction(ViewerSession session, String action) {
        int option = MultiMonitorOptionDialog.showConfirmDialog(findManagerFrame(session),
                "All unsaved changes will be lost.\nDo you want to continue?", action, JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        return option == JOptionPane.YES_OPTION;
    }

    private void refreshAll() {
        // A one-element array holds the current stage. The callback advances it in place as each
        // editor finishes.
        RefreshStep[] step = new RefreshStep[] { RefreshStep.REFRESH_VIEWS };
        RefreshCallback refreshCallback = new RefreshCallback(this, step);
        this.viewsEditor.submitResult(refreshCallback);
    }

    private int getMonitorCount() {
        return getSession().getPreferences().getMonitorCount();
    }

    private boolean isMonitorCountValid() {
        // The manager cannot operate without a monitor count from the current layout profile
        if (this.monitorCount == 0) {
            MultiMonitorOptionDialog.showMessageDialog(findManagerFrame(getSession()), "Could not determine the number"
                    + " of configured monitors from the current layout profile.\n"
                    + "Please select a layout profile corresponding to a layout template that has an assigned number"
                    + " of monitors and restart MelvaVo.",
                    isMammography(getSession()) ? MAMMOGRAPHY_TITLE : TITLE, JOptionPane.ERROR_MESSAGE);

            return false;
        }

        return true;
    }

    /**
     * Creates the protocols editor for the supplied modality. Editing is allowed only when the current user may manage
     * profile templates.
     *
     * @param modality
     *            The {@link LogicalModality modality} for which to create the protocol library editor.
     * @return See above
     */
    private ProtocolLibraryController createProtocolsEditor(LogicalModality modality) {
        // Create the Protocols editor
        boolean bSuccessfull = getSession().getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);
        // Each modality has its own preference node; its name is the repository GUI path, obtained
        // after checkModalitySupported.
        PreferenceNodeManager preferenceNodeManager = getSession().getPreferences().getNodeManager(
                getPreferenceNodeName(modality));
        return new ProtocolLibraryController(getSession(), preferenceNodeManager, getPersistenceFor(modality),
                matchingRules, bSuccessfull, this.monitorCount);
    }

    private ProtocolRepositories getPersistenceFor(LogicalModality modality) {
        return session.getProtocolRepository(modality);
    }

    private String getPreferenceNodeName(LogicalModality modality) {
        ProtocolRepositoryManager.checkModalitySupported(modality, session);
        return ProtocolRepositoryFactory.getGuiPath(modality);
    }

    /**
     * Creates a {@link StepLibraryPanel} for the supplied modality. Editing is allowed only when the current user may
     * manage profile templates.
     *
     * @param modality
     *            The {@link LogicalModality modality} for which to create the steps library editor.
     * @return See above
     */
    private StepLibraryPanel createStepsEditor(LogicalModality modality) {
        // Create the Steps editor
        boolean writable = getSession().getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);
        return StepLibraryPanel.forNonProtocol(getPersistenceFor(modality), writable, this.monitorCount);
    }

    /**
     * Creates a {@link ViewLibraryPanel} for the supplied modality. Editing is allowed only when the current user may
     * manage profile templates.
     *
     * @param modality
     *            The {@link LogicalModality modality} for which to create the views library editor.
     * @return See above
     */
    private ViewLibraryPanel createViewsEditor(LogicalModality modality) {
        // Create the ViewDescription editor
        boolean writable = getSession().getUser().getPrivileges().getPrivilegeList()
                .contains(PrivilegeSet.MANAGE_PROFILE_TEMPLATES);
        // Unlike the other two editors, the views editor is given no monitor count.
        return ViewLibraryPanel.createView(getPersistenceFor(modality), writable);
    }
}
