/*
 * Builds the Swing tab for the transcriptionist worklist. A to-transcribe panel supplies the
 * filter panel, results table and status area, which are laid out in a horizontal split pane
 * inside a container carrying a counter tab header. A listener registered on the local
 * transcription state tracker refreshes the panel's results whenever a state event reports DONE or
 * TRANSCRIBING. handleSessionClosed removes that listener and passes the close on to the panel.
 * The split pane's divider is tied to a preference node derived from the supplied preferences.
 */
package com.syrobex.twl.core;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.DefaultButtonProvider;

import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities;
import com.syrobex.lib.guiutilities.DecoratedJSplitPane;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel.TabHeaderModelListener;
import com.syrobex.lib.guiutilities.tab.TabHeaderProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.localstate.LocalTranscriptionState;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.totranscribe.ToTranscribePanelBuilder;
import com.syrobex.twl.totranscribe.ToTranscribePanelInterface;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;

import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class TranscriptionistWorklistTab {

    /**
     * Path prefix for the tab icon; createWorklistTabHeader appends INBOX_INTO_ICON to it.
     */
    private static final String IMAGE_PATH = "/com/syrobex/twl/resources/images/";
    private static final String INBOX_INTO_ICON = "inbox_into.png";
    private static final String TAB_NAME = "Transcriptionist Worklist";
    /**
     * Key for the filter split pane divider setting within the worklist preference node.
     */
    private static final String FILTER_DIVIDER_PREFERENCE_KEY = "Filter Panel Divider";

    private final JPanel mWorklistContainer;
    private final JComponent mFilterContainer;
    /**
     * Has package access, unlike the other fields, so code in this package can reach the panel
     * directly.
     */
    final ToTranscribePanelInterface mToTranscribePanel;

    private final LocalStateListener mListener;
    private final LocalTranscriptionStateTracker mTracker;

    /**
     * The order matters: the panel is built first because setupUI places its filter panel, table
     * and status area, and the listener is added last, once the UI exists.
     */
    public TranscriptionistWorklistTab(TranscriptionistDataService dataService, ReservationManager reservationManager, LocalTranscriptionStateTracker tracker, PreferenceNodeInterface preferenceNodeInterface, SessionIdTracker sessionIdTracker, WorkflowTranscriptionStateProducer transcriptionStateProducer, TranscriptionNextItemCommand nextItemCommand) {
        mTracker = tracker;

        TranscriptionistWorklistPanelBuilderParameters panelBuilderParameters = new TranscriptionistWorklistPanelBuilderParameters(dataService, reservationManager, preferenceNodeInterface, sessionIdTracker, mTracker, transcriptionStateProducer, nextItemCommand);
        mToTranscribePanel = ToTranscribePanelBuilder.buildToTranscribePanel(panelBuilderParameters);
        mFilterContainer = mToTranscribePanel.getFilterPanel();

        TabHeader tabHeader = createWorklistTabHeader();
        mWorklistContainer = new TranscriptionistWorklistTabContainer(tabHeader);
        // The divider setting uses a node derived from the caller's preferences, not the node
        // passed in.
        final PreferenceNodeInterface worklistPreferenceNode = TranscriptionistWorklistPreferenceUtils.getLocalToTranscribePanelPreferences(preferenceNodeInterface);
        setupUI(worklistPreferenceNode);

        mListener = new LocalStateListener() {

            @Override
            public void stateChanged(LocalStateEvent event) {
            // Every other state is ignored, so only DONE and TRANSCRIBING trigger refreshResults.
            if (event.getLocalState() == LocalTranscriptionState.DONE || event.getLocalState() == LocalTranscriptionState.TRANSCRIBING) {
                mToTranscribePanel.refreshResults();
                }
            }
        };
        // The listener instance is kept in mListener so handleSessionClosed can remove exactly
        // this object from the tracker.
        mTracker.addListener(mListener);
    }

    public void setTranscriptionControl(TranscriptionControl transcriptionControl) {
        mToTranscribePanel.setTranscriptionControl(transcriptionControl);
    }

    public JComponent getContainer() {
        return mWorklistContainer;
    }

    public void handleSessionClosed() {
        // The listener is removed before the panel is closed, so a state event arriving during the
        // close cannot refresh the panel.
        mTracker.removeListener(mListener);
        mToTranscribePanel.handleSessionClosed();
    }

    /**
     * The container gets one GridBag cell holding the split pane, which takes all spare space in
     * both directions.
     */
    private void setupUI(PreferenceNodeInterface worklistPreferenceNode) {
        mWorklistContainer.setLayout(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder()
                .setSize(1, 1);

        // Making both the scroll pane and its viewport non-opaque lets the background behind the
        // table area show through.
        JScrollPane scrollPane = new JScrollPane(mToTranscribePanel.getTable());
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);

        JComponent rightPanel = createRightPanel(scrollPane, mToTranscribePanel.getStatusArea());
        JSplitPane splitPane = createFilterSplitPane(mFilterContainer, rightPanel, worklistPreferenceNode);
        mWorklistContainer.add(splitPane, builder.setLocation(0, 0).setInsets(0, 0, 0, 0).setFill(1, 1.0, 1.0).setSize(1, 1).getConstraints());
    }

    /**
     * The table gets weight 1.0 both ways and takes all spare room. The status area sits in row 1
     * with vertical weight 0.0, so it keeps its own height. Its fill value 2, which equals
     * GridBagConstraints.HORIZONTAL, stretches it only in width, with 3-pixel insets.
     */
    private static JComponent createRightPanel(JComponent toTranscribeTable, JComponent statusArea) {
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder();

        rightPanel.add(toTranscribeTable, builder.setFill(1, 1.0, 1.0).getConstraints());
        rightPanel.add(statusArea, builder.setLocation(0, 1).setFill(2, 1.0, 0.0).setInsets(3, 3, 3, 3).getConstraints());

        return rightPanel;
    }

    /**
     * Puts the filter panel on the left and the table with its status area on the right.
     * Continuous layout redraws both sides while the divider moves, and one-touch expansion lets
     * either side be collapsed. The parameter named symptomPreferenceNode receives the worklist
     * preference node from setupUI.
     */
    private static JSplitPane createFilterSplitPane(JComponent filterPanel, JComponent rightPanel, PreferenceNodeInterface symptomPreferenceNode) {
        JSplitPane filterSplitPane = new DecoratedJSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        filterSplitPane.setContinuousLayout(true);
        filterSplitPane.setDividerSize(12);
        filterSplitPane.setOneTouchExpandable(true);
        filterSplitPane.setLeftComponent(filterPanel);
        filterSplitPane.setRightComponent(rightPanel);

        // The accessor couples the divider with the value stored under
        // FILTER_DIVIDER_PREFERENCE_KEY in the given node.
        SplitPaneUtilities.setupPreferenceSupport(filterSplitPane, new SplitPaneUtilities.DefaultSplitPanePreferenceAccessor(symptomPreferenceNode, FILTER_DIVIDER_PREFERENCE_KEY));
        return filterSplitPane;
    }

    /**
     * The header shows TAB_NAME with a counter and the inbox icon.
     */
    private static TabHeader createWorklistTabHeader() {
        final CounterTabHeaderModel model = new CounterTabHeaderModel(TAB_NAME);
        model.addModelListener(new TabHeaderModelListener() {

            @Override
            public void modelChanged() {
                model.setCounterValue(model.getCounterValue());
            }
        });

        ImageIcon icon = null;
        IconCache iconCache = new IconCache();
        String inboxIconPuth = IMAGE_PATH + INBOX_INTO_ICON;
        // If loading the icon throws, the failure is logged and an empty ImageIcon is used
        // instead. The header is still built, so the constructor does not fail over a missing
        // image.
        try {
            icon = iconCache.getImageIcon(inboxIconPuth);
        } catch (Exception e) {
            DebugManager.getDefault().printException("Cannot load image: " + inboxIconPuth, e);
            icon = new ImageIcon();
        }

        return new CounterTabHeader(model, icon);
    }

    /**
     * Panel that exposes the counter tab header through TabHeaderProvider and returns null from
     * getDefaultButton, so it offers no default button.
     */
    static class TranscriptionistWorklistTabContainer extends JPanel implements DefaultButtonProvider, TabHeaderProvider {

        private final TabHeader mTabHeader;

        public TranscriptionistWorklistTabContainer(TabHeader tabHeader) {
            mTabHeader = tabHeader;
        }

        @Override
        public TabHeader getTabHeader() {
            return mTabHeader;
        }

        @Override
        public JButton getDefaultButton() {
            return null;
        }
    }
}
