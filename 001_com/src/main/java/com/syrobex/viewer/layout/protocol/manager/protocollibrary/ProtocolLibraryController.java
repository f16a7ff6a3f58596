/*
 * Builds and drives the protocol library view. A protocol table sits on top, a preview of the
 * single selected protocol sits below, and both are wrapped in a titled panel with the actions
 * toolbar. For non-MG modalities the table lives inside rule tabs. Two tabs exist from the start,
 * and two more are added once a background wait on the classifier succeeds. Each tab change
 * rehomes the one shared table and switches its columns. Selection, tab and modality events all
 * funnel into finishEditing, which re-enables the table and refreshes the preview. The base
 * class's item hooks become table-model updates and repository enabled flags.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import DataModels.SearchFramework.Match;

import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.StepComponentFactory;
import MelvaVo.ProtocolEditorPanel;
import MelvaVo.PriorsTabbedPane;
import MelvaVo.StudyListPair;

import Viewer.Event.PreferencesEvent;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.AbstractProtocolLibrary;
import com.syrobex.viewer.layout.protocol.manager.ViewFactory;
import com.syrobex.viewer.layout.protocol.manager.LibraryActionsController;
import com.syrobex.viewer.layout.protocol.manager.PanelUtilities;
import com.syrobex.viewer.layout.protocol.manager.ProtocolEntry;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleOptions;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeListener;

public class ProtocolLibraryController extends AbstractProtocolLibrary {
    private static final String PROCEDURE_CODE_TITLE = "Procedure Code";
    private static final String USD_TITLE = "Uniform Study Descriptor";
    private static final String STUDY_DESCRIPTION_TITLE = "Study Description";
    private static final String ALL_RULES_TITLE = "All Rules";
    private static final int CLASSIFIER_TIMEOUT_MS = 20 * 1000;
    private static final String LIBRARY_TITLE = "Protocol Library";
    /**
     * A single label created when the class loads and shared by every controller instance.
     */
    private static final JLabel previewHintLabel = createPreviewHintLabel();

    /**
     * One table instance, moved between the rule tab panels by refreshSelectedTab.
     */
    public final ProtocolExplorerTable protocolTable;

    /**
     * Attached to each preview tab pane so that selectedPreviewTab follows the user's choice.
     */
    private final ChangeListener previewTabListener;
    /**
     * Built once in the constructor and handed out by buildContent.
     */
    private final JPanel contentPanel2;
    /**
     * Created in the field initializer, so it exists before the constructor registers it. The same
     * instance is removed in dispose.
     */
    private final EventListener modalityListener = createModalityListener();
    private final JPanel previewPanel;
    /**
     * Written by TabSelectionListener and reapplied to each new preview, so switching protocols
     * keeps the same preview tab. It starts at the first tab.
     */
    int selectedPreviewTab = 0;
    /**
     * The protocol currently previewed, or null when there is not exactly one selection. Its uuid
     * lets updatePreview skip a rebuild.
     */
    private ProtocolDefinition previewProtocol;
    /**
     * Null for MG. refreshSelectedTab dereferences it, but it is only reached through
     * TabChangeListener, which exists only on a non-null tab pane.
     */
    final JTabbedPane ruleTabs;
    /**
     * Each of these four panels holds the table's scroll pane only while its tab is selected.
     */
    private final JPanel allRulesPanel = createTabPanel();
    final JPanel procedureCodePanel = createTabPanel();
    final JPanel usdPanel = createTabPanel();
    private final JPanel studyDescriptionPanel = createTabPanel();
    private final int layoutIndex;
    private final ViewerSession eventBus;
    private final MatchingRuleOptions classifier;

    /**
     * The steps run in dependency order. The table must exist before listeners and the predicate
     * use it, and previewPanel and ruleTabs must exist before buildContent2 chooses the top
     * component and shows the hint.
     */
    public ProtocolLibraryController(ViewerSession eventBus,
                                     PreferenceNodeInterface preferenceNode,
                                     ProtocolRepositories repositories,
                                     MatchingRuleOptions classifier,
                                     boolean editable,
                                     int layoutIndex) {
        super(repositories, repositories.getActiveRepository(), editable,
                LibraryActionsController.LibraryActionsMode.COMPLETE, "Protocol");
        this.eventBus = eventBus;
        this.eventBus.addEventListener(PreferencesEvent.class, modalityListener);
        this.layoutIndex = layoutIndex;
        this.classifier = classifier;

        RowPredicate predicate = createRowPredicate();
        protocolTable = new ProtocolExplorerTable(new ProtocolLibraryTableStructure(repositories.getModality(), predicate),
                preferenceNode);
        protocolTable.setRowHeightEnabled(true);
        // Row check changes go to ProtocolSaveListener, which writes the enabled flag to the
        // active repository.
        getProtocolTableModel().setSelectionListener(createChangeHandler());
        previewTabListener = createTabListener();
        registerListeners();

        previewPanel = new JPanel(new CardLayout());

        // MG gets no rule tabs and no classifier wait. The table scroll pane is placed directly in
        // the splitter.
        if (repositories.getModality() != Viewer.Util.LogicalModality.MG) {
            ruleTabs = createRuleTabs();
            waitForClassifier(classifier);
        } else {
            ruleTabs = null;
        }

        contentPanel2 = buildContent2();
        resetView();
    }

    @Override
    public void dispose() {
        // Unregisters the listener added in the constructor; without this, the event bus would
        // keep calling this controller after disposal.
        eventBus.removeEventListener(PreferencesEvent.class, modalityListener);
        super.dispose();
    }

    /**
     * Builds the name validator from every protocol name in the table, minus the edited item's own
     * name so it may keep it. For example, names [A, B] while editing A give a validator over [B].
     * List.remove drops only the first equal entry.
     */
    protected ValueValidator createValidator(ProtocolDefinition selectedItem) {
        List<String> names = getProtocolTableModel().getProtocolNames();
        if (selectedItem != null) {
            names.remove(selectedItem.getName());
        }
        return ProtocolLookup.createValidator(names);
    }

    @Override
    protected JComponent buildContent() {
        return this.contentPanel2;
    }

    final AsyncProtocolItemRepository getRepository() {
        return this.getProtocolContext().getActiveRepository();
    }

    /**
     * The map is keyed by AccessType. A missing key yields null from Map.get, and that null is
     * passed on for that collection.
     */
    @Override
    public void applyState(Map map) {
        getProtocolTableModel().setProtocols((Collection) map.get(AccessType.PRIVATE),
                (Collection) map.get(AccessType.PUBLIC), (Collection) map.get(AccessType.ACTIVE));
    }

    /**
     * The Study Description panel is selected before the wait starts, so the table is visible
     * there while the classifier initializes. The result callback is dispatched with the
     * event-thread invoker.
     */
    private void waitForClassifier(MatchingRuleOptions classifier) {
        ClassifierInitWaiter task = new ClassifierInitWaiter(this, classifier);
        MatchingRuleTabsCallback callback = new MatchingRuleTabsCallback(this);
        // The change listener is already attached at this point, so this selection runs
        // refreshSelectedTab and places the table in the Study Description panel.
        this.ruleTabs.setSelectedComponent(this.studyDescriptionPanel);
        CallableUtilities.execute(task, callback, Invoker.EVENT_THREAD_INVOKER);

    }

    private ProtocolTableModel getProtocolTableModel() {
        return (ProtocolTableModel) this.protocolTable.getModel();
    }

    private EventListener createModalityListener() {
        return new ModalityChangeListener(this);
    }

    private ChangeListener createTabListener() {
        return new TabSelectionListener(this);
    }

    private ProtocolSelectionListener createChangeHandler() {
        return new ProtocolSaveListener(this);
    }

    /**
     * Re-enables the table that reloadItems disabled, then rebuilds the preview for the current
     * selection.
     */
    @Override
    public void finishEditing(boolean viewUpdateOnly) {
        super.finishEditing(viewUpdateOnly);
        this.protocolTable.setEnabled(true);
        this.updatePreview();
    }

    @Override
    protected void reloadItems() {
        super.reloadItems();
        // The table stays disabled until the next finishEditing call.
        this.protocolTable.setEnabled(false);
    }

    private JPanel buildContent2() {
        // The hint is shown first so the preview area has content before any selection exists.
        this.showPreviewHint();

        JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitter.setContinuousLayout(true);
        // The table side takes 75% of any resize. For example, growing the split by 100 px gives
        // 75 px to the table and 25 px to the preview.
        splitter.setResizeWeight(0.75);
        splitter.setTopComponent(this.getTopComponent());
        splitter.setBottomComponent(this.previewPanel);

        return PanelUtilities.createTitledPanel(LIBRARY_TITLE, getActionsController().getToolbar(), splitter);
    }

    private JComponent getTopComponent() {
        return this.ruleTabs == null ? this.createTableScrollPane() : this.ruleTabs;
    }

    @Override
    protected Collection getItems() {
        return protocolTable.getSelectedItems();
    }

    private JTabbedPane createRuleTabs() {
        JTabbedPane tabs = new JTabbedPane();
        // With right-to-left orientation, the tabs are laid out starting from the right edge.
        tabs.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        GuiUtilities.addTab(tabs, ALL_RULES_TITLE, this.allRulesPanel);
        GuiUtilities.addTab(tabs, STUDY_DESCRIPTION_TITLE, this.studyDescriptionPanel);
        // The listener is attached after the initial tabs are added, so adding them does not
        // trigger a refresh.
        tabs.addChangeListener(new TabChangeListener(this));
        return tabs;
    }

    /**
     * Clears all four panels, then wraps the table in a new scroll pane inside the selected one.
     * Creating the new JScrollPane makes the table its viewport view, which detaches it from the
     * old viewport. If no panel matches, for example when nothing is selected, the table is left
     * unshown.
     */
    final void refreshSelectedTab() {
        Component comp = this.ruleTabs.getSelectedComponent();
        this.procedureCodePanel.removeAll();
        this.usdPanel.removeAll();
        this.studyDescriptionPanel.removeAll();
        this.allRulesPanel.removeAll();
        if (this.procedureCodePanel == comp) {
            this.protocolTable.showProcedureCodeColumns();
            this.procedureCodePanel.add(this.createTableScrollPane(), "Center");
        } else if (this.usdPanel == comp) {
            this.protocolTable.showUsdRuleColumns();
            this.usdPanel.add(this.createTableScrollPane(), "Center");
        } else if (this.studyDescriptionPanel == comp) {
            this.protocolTable.showStudyDescriptionColumns();
            this.studyDescriptionPanel.add(this.createTableScrollPane(), "Center");
        } else if (this.allRulesPanel == comp) {
            this.protocolTable.showAllRuleColumns();
            this.allRulesPanel.add(this.createTableScrollPane(), "Center");
        }
    }

    private static JPanel createTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(null);
        return panel;
    }

    /**
     * The scroll pane and viewport are non-opaque so the tab panel's background shows through
     * around the table.
     */
    private JScrollPane createTableScrollPane() {
        JScrollPane scrollPane = new JScrollPane(this.protocolTable);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        return scrollPane;
    }

    private void registerListeners() {
        protocolTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        protocolTable.addMouseListener(new DoubleClickListener(this));
    }

    /**
     * The ActionEvent reuses the mouse event's source and id. Its command is the action's
     * ACTION_COMMAND_KEY value, which is null when the key is unset.
     */
    static void performDoubleClickAction(Action action, MouseEvent event) {
        if (!action.isEnabled()) {
            return;
        }
        action.actionPerformed(
                new ActionEvent(event.getSource(), event.getID(), (String) action.getValue(Action.ACTION_COMMAND_KEY)));
    }

    private static JLabel createPreviewHintLabel() {
        JLabel hint = new JLabel("Select one protocol to preview");
        hint.setHorizontalAlignment(SwingConstants.CENTER);
        return hint;
    }

    /**
     * The CardLayout panel receives the shared hint label under the name "label", with 30 px
     * padding above and below. validate lays out the new child.
     */
    private void showPreviewHint() {
        this.previewPanel.removeAll();
        this.previewPanel.setBorder(new EmptyBorder(30, 0, 30, 0));
        this.previewPanel.add(this.previewHintLabel, "label");
        this.previewPanel.validate();
    }

    /**
     * With zero or several rows selected, the hint is shown and previewProtocol is cleared.
     * Reselecting the protocol already previewed, matched by uuid, returns early with no rebuild.
     * Otherwise a new preview tab pane is built for the candidate.
     */
    private void updatePreview() {
        if (this.protocolTable.getSelectedItems().size() != 1) {
            this.showPreviewHint();
            this.previewProtocol = null;
            return;
        }
        ProtocolRow protocolRow = this.protocolTable.getSelectedProtocolRow();
        ProtocolDefinition previewCandidate = protocolRow.getProtocol();
        if (previewProtocol != null) {
            if (previewCandidate.getUuid().equals(previewProtocol.getUuid())) {
                return;
            }
        }
        // previewProtocol is set before the build, so a protocol whose preview failed is not
        // retried until the selection moves away and back.
        previewProtocol = previewCandidate;
        this.previewPanel.removeAll();
        this.previewPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        StudyListPair pair = new StudyListPair(previewCandidate, ViewFactory.createLayoutBuilder());
        StepViewFactory viewProvider = ViewFactory
                .createColoredViewProvider(this.getProtocolContext().createProtocolView(),
                                           ViewFactory.FOREGROUND_COLOR);

        try {
            PriorsTabbedPane tabs = PriorsTabbedPane.create(pair, ViewFactory
                    .createRenderer(viewProvider, ViewFactory.FOREGROUND_COLOR));
            // The listener is attached before the stored index is applied, so applying that index
            // records the same value again.
            tabs.addChangeListener(this.previewTabListener);
            this.previewPanel.add(tabs, "preview");
            tabs.setSelectedIndex(this.selectedPreviewTab);
        } catch (Exception ex) {
            JLabel errorLabel = new JLabel("Cannot preview the selected protocol");
            errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
            this.previewPanel.add(errorLabel, "info");
            Log.exception("Cannot get the preview pane for protocol '" + protocolRow.getProtocolLabel() + "'", ex);
        }
        this.previewPanel.validate();
    }

    private RowPredicate createRowPredicate() {
        return new ProtocolRowFilter(this);
    }

    /**
     * Fallback steps are checked before regular steps. The method returns true at the first step
     * the factory accepts, and false when there are no steps at all.
     */
    static boolean matchesAnyDefinition(StepComponentFactory factory, ProtocolDefinition definition) {
        List<StepDefinition> steps = new ArrayList<>();
        steps.addAll(definition.getFallbackSteps());
        steps.addAll(definition.getSteps());

        for (StepDefinition def : steps) {
            if (factory.isApplicable(def)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The editor gets a validator that excludes the item's own name. The callback given to the
     * editor receives the outcome, and the editor's panel is shown in place of the content.
     */
    protected void executeAsync(ProtocolDefinition item, AsyncReturn callback) {
        ProtocolEditorPanel editor = new ProtocolEditorPanel(getProtocolContext(), isEditable(), item,
                createValidator(item), callback, this.layoutIndex);
        this.showContent(editor.getPanel());
    }

    /**
     * A newly added protocol is inserted, checked and then selected, so it also becomes the
     * preview.
     */
    protected void replaceItem(ProtocolDefinition item) {
        ProtocolTableModel tableModel = getProtocolTableModel();
        tableModel.addProtocol(item);
        tableModel.setRowChecked(tableModel.findRow(item), true);
        this.protocolTable.selectRow(tableModel.indexOfProtocol(item));
    }

    protected void editItem(ProtocolDefinition definition) {
        updateItem(definition, false);
    }

    /**
     * The row's checked state is written to the repository before updateItem persists the
     * definition. If the definition has no row, only updateItem runs, and it does nothing.
     */
    protected void saveItem(ProtocolDefinition definition) {
        ProtocolRow row = getProtocolTableModel().findRow(definition);
        if (row != null) {
            getRepository().setEnabled(definition, row.isChecked());
        }
        updateItem(definition, true);
    }

    /**
     * If the definition has no row in the table, nothing happens. Otherwise the row is replaced
     * and reselected at the protocol's new index.
     */
    private void updateItem(ProtocolDefinition definition, boolean persist) {
        ProtocolTableModel tableModel = getProtocolTableModel();
        ProtocolRow protocolRow = tableModel.findRow(definition);
        if (protocolRow == null) {
            return;
        }
        // A row already marked for persisting (the flag its row was built with) is always
        // persisted, even when this is only an edit.
        persist = protocolRow.isPublicProtocol() || persist;
        getProtocolTableModel().replaceProtocol(protocolRow, definition, persist);
        this.protocolTable.selectRow(tableModel.indexOfProtocol(definition));
    }

    /**
     * When the definition has no row in the table, the call does nothing.
     */
    protected void deleteItem(ProtocolDefinition definition) {
        ProtocolRow row = getProtocolTableModel().findRow(definition);
        if (row != null) {
            getProtocolTableModel().removeRow(row);
        }
    }

    @Override
    protected ProtocolEntry getRootContext() {
        return (ProtocolEntry) this.protocolTable.getSelectedItem();
    }

    protected ProtocolDefinition renameItem(ProtocolDefinition currentSelection, String newName) {
        return currentSelection.withName(newName);
    }

    protected ProtocolDefinition copyItem(ProtocolDefinition currentSelection) {
        // The copy keeps the modality, criteria and steps but gets a "Copy of" name and, from this
        // constructor, a fresh id.
        return new ProtocolDefinition(
                currentSelection.getModality(),
                "Copy of " + currentSelection.getName(),
                currentSelection.getDescription(),
                currentSelection.getCriteria(),
                currentSelection.getSteps(),
                currentSelection.getFallbackSteps()
        );
    }

    /**
     * Resolves the definition's steps against the protocol context, producing the version stored
     * in the library.
     */
    protected ProtocolDefinition duplicateForLibrary(ProtocolDefinition definition) {
        return ProtocolDefinition.withResolvedSteps(this.getProtocolContext(), definition);
    }

    /**
     * The rule type of the table's current view decides which slot of the criteria the match goes
     * into: Procedure Code uses the secondary slot, Study Description the primary and USD the
     * tertiary. Any other value, including null, throws IllegalStateException. Unlike copyItem,
     * the result keeps the uuid and built-in flag, so it stands for the same protocol.
     */
    public ProtocolDefinition applyMatchCriteria(ProtocolDefinition protocol, Match match) {
        MatchingRuleType ruleType = protocolTable.getMatchingRule();
        final StudyMatchCriteria protocolMatchCriteria;
        if (ruleType == MatchingRuleType.PROCEDURE_CODE) {
            StudyMatchCriteria criteria = protocol.getCriteria();
            protocolMatchCriteria = criteria.withSecondaryMatch(match);
        } else if (ruleType == MatchingRuleType.STUDY_DESCRIPTION) {
            StudyMatchCriteria criteria = protocol.getCriteria();
            protocolMatchCriteria = criteria.withPrimaryMatch(match);
        } else if (ruleType == MatchingRuleType.USD) {
            StudyMatchCriteria criteria = protocol.getCriteria();
            protocolMatchCriteria = criteria.withTertiaryMatch(match);
        } else {
            throw new IllegalStateException();
        }

        return new ProtocolDefinition(
                protocol.getUuid(),
                protocol.isBuiltIn(),
                protocol.getModality(),
                protocol.getName(),
                protocol.getDescription(),
                protocolMatchCriteria,
                protocol.getSteps(),
                protocol.getFallbackSteps()
        );
    }

    public ProtocolExplorerTable getTable() {
        return protocolTable;
    }

    public MatchingRuleOptions getClassifier() {
        return classifier;
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    /**
     * These overrides map the base class's ProtocolItem hooks to the typed methods above. The
     * casts select the ProtocolDefinition overloads, so copyItem, renameItem and createValidator
     * do not call themselves. A non-ProtocolDefinition item fails with ClassCastException.
     */
    @Override
    protected ProtocolItem prepareItem(ProtocolItem ruleProtocol) {
        return duplicateForLibrary((ProtocolDefinition) ruleProtocol);
    }

    @Override
    protected void onItemDeleted(ProtocolItem ruleProtocol) {
        deleteItem((ProtocolDefinition) ruleProtocol);
    }

    /**
     * Promotion persists the item through saveItem. A plain change goes through editItem, which
     * persists only rows already marked for it.
     */
    @Override
    protected void onItemPromoted(ProtocolItem ruleProtocol) {
        saveItem((ProtocolDefinition) ruleProtocol);
    }

    @Override
    protected void onItemChanged(ProtocolItem ruleProtocol) {
        editItem((ProtocolDefinition) ruleProtocol);
    }

    @Override
    protected void onItemAdded(ProtocolItem ruleProtocol) {
        replaceItem((ProtocolDefinition) ruleProtocol);
    }

    @Override
    protected ProtocolItem copyItem(ProtocolItem selection) {
        return copyItem((ProtocolDefinition) selection);
    }

    @Override
    protected ProtocolItem renameItem(ProtocolItem currentSelection, String newName) {
        return renameItem((ProtocolDefinition) currentSelection, newName);
    }

    @Override
    protected void applyItem(ProtocolItem item, AsyncReturn callback) {
        executeAsync((ProtocolDefinition) item, callback);
    }

    @Override
    protected ValueValidator createValidator(ProtocolItem selectedItem) {
        return createValidator((ProtocolDefinition) selectedItem);
    }
}
