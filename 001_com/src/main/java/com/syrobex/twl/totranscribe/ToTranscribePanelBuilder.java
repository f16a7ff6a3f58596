/*
 * Wires together the To Transcribe worklist panel from the shared builder parameters.
 * buildToTranscribePanel creates the table structure, header filters, panel behavior, model and
 * table. It then sets up a periodic searcher and a filter controller that runs user filters
 * through the searcher via a remote-only filter engine. The searcher is shared by the filter
 * engine, the F5 refresh action and the panel. The roaming preferences node and the current
 * username are also passed to several of these parts. RefreshAction just asks the shared searcher
 * to refresh.
 */
package com.syrobex.twl.totranscribe;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.filtering.DefaultItemCountSearcher;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.RemoteOnlyFilterEngine;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.filtering.TWDataServiceMatchConverterLookup;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.table.ToTranscribeColumn;
import com.syrobex.twl.table.ToTranscribePanelBehavior;
import com.syrobex.twl.table.ToTranscribeTable;
import com.syrobex.twl.table.ToTranscribeTableStructure;
import com.syrobex.twl.table.TranscriptionistWorklistModel;
import com.syrobex.twl.table.TranscriptionistWorklistPanelBuilderParameters;
import com.syrobex.twl.table.actions.TranscribeAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class ToTranscribePanelBuilder {
    private static final String PANEL_UI_NAME = "To Transcribe";

    public static ToTranscribePanelInterface buildToTranscribePanel(TranscriptionistWorklistPanelBuilderParameters params) {
        // This roaming preference node is shared by the table and the filter controller, so column
        // and filter settings persist together.
        PreferenceNodeInterface roamingPrefs = TranscriptionistWorklistPreferenceUtils.getRoamingToTranscribePanelPreferences(params.mRootPreferences);
        // Username of the logged-in user; it feeds the table structure, the match converter lookup
        // and the panel.
        String username = params.mTranscriptionistDataService.getUser().getUsername();
        ToTranscribeTableStructure tableStructure = new ToTranscribeTableStructure(params.mSiteConfiguration, params.mTracker, params.mStateProducer, username);

        ToTranscribeFilters toTranscribeFilters = new ToTranscribeFilters(
                params.mSiteConfiguration.getPriorityKeyMap(),
                params.mSiteConfiguration.getOrganizationCodeMap(),
                params.mSiteConfiguration.getModalityMap(),
                params.mOrganizations
        );

        ToTranscribePanelBehavior behavior =
                new ToTranscribePanelBehavior(
                        params.mReservationManager,
                        params.mTracker,
                        params.mTranscriptionistDataService,
                        TranscriptionistWorklistPreferenceUtils.getRoamingToTranscribePanelPreferences(params.mRootPreferences),
                        new TranscribeAction()
                );

        TranscriptionistWorklistModel model = new TranscriptionistWorklistModel();

        ToTranscribeTable table = new ToTranscribeTable(
                model,
                tableStructure,
                toTranscribeFilters.getFilterHeaderEditorRendererMap(),
                roamingPrefs,
                "ToTranscribe Table",
                ToTranscribeColumn.class,
                params.mTracker
        );

        // Polls the worklist item provider every getPeriodicSearchIntervalInMillis milliseconds;
        // PANEL_UI_NAME labels this searcher.
        PeriodicWorklistItemSearcher searcher = new PeriodicWorklistItemSearcher(
                params.getPeriodicSearchIntervalInMillis(),
                params.createWorklistItemProvider(),
                PANEL_UI_NAME
        );

        // The same builder goes to the filter controller and to the panel, so both use the
        // to-transcribe state constraint.
        ToTranscribeFilterMatchExpressionBuilder expressionBuilder = new ToTranscribeFilterMatchExpressionBuilder();

        // Item counts come from a provider made by a second createWorklistItemProvider call,
        // separate from the call that feeds the searcher.
        DefaultItemCountSearcher itemCountSearcher = new DefaultItemCountSearcher(params.createWorklistItemProvider());

        DesktopFilterController filterController = new DesktopFilterController(
                roamingPrefs,
                new WorklistFilterManager(),
                new RemoteOnlyFilterEngine(searcher),
                expressionBuilder,
                createMatchConverterLookup(username),
                itemCountSearcher,
                params.mSiteConfiguration.getStatCasePriorityKey()
        );

        // Refresh is bound to the same searcher the filter engine uses, so a refresh reruns the
        // current filtered search.
        RefreshAction refresh = new RefreshAction(searcher);
        return new ToTranscribePanel(
                params.mSessionIdTracker,
                table,
                searcher,
                toTranscribeFilters,
                behavior,
                filterController,
                expressionBuilder,
                refresh,
                params.mTracker,
                username,
                params.mNextItemCommand
        );
    }

    private static TWDataServiceMatchConverterLookup createMatchConverterLookup(String username) {
        return new TWDataServiceMatchConverterLookup(username);
    }

    /**
     * Toolbar and keyboard action that forces an immediate worklist search; its command id is ID
     * and F5 triggers it with no modifiers.
     */
    public static class RefreshAction extends AbstractAction {
        public static final String ID = "refreshWorklist";
        private final PeriodicWorklistItemSearcher mItemSearcher;

        private static final int REFRESH_KEY = KeyEvent.VK_F5;

        public RefreshAction(PeriodicWorklistItemSearcher itemSearcher) {
            super("Refresh Worklist");
            this.mItemSearcher = itemSearcher;
            // Tooltip text includes the key name, for example "Refresh Worklist (F5)".
            putValue(Action.SHORT_DESCRIPTION, "Refresh Worklist" + " (" + KeyEvent.getKeyText(REFRESH_KEY) + ")");
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(REFRESH_KEY, 0));
            putValue(Action.ACTION_COMMAND_KEY, ID);
            putValue(Action.SMALL_ICON, DesktopUtilitiesGuiCache.loadImage("refresh.png"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Refresh is delegated to the searcher.
            mItemSearcher.refresh();
        }
    }
}
