/*
 * Drives the thumbnail navigator: it builds the navigator model from roaming preferences, wires
 * listener objects to the frame's event channels and to the model, and creates a horizontal or
 * vertical view. Callers hand it a study list through setStudies, which assigns default pin
 * states, drops stale expansions, rebuilds the displayed study models and restores the list
 * selection. Selection edits are batched inside valueIsAdjusting blocks so that onSelectionChanged
 * runs once per edit, expanding selected or pinned studies. Selection indices are positions in the
 * studies list, and removeListeners detaches the frame registrations.
 */
package com.syrobex.viewer.thumbnails.navigator;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;

import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Gui.Mainframe.PriorFilterUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.RoamingPreferenceManager;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.thumbnails.ThumbnailTooltipBuilder;
import com.syrobex.viewer.thumbnails.ThumbnailUtils;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientations;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorStudyModel.PinnedStates;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the selection, pinned and expanded states of the studies shown in the thumbnail navigator in sync.
 * The pinned and expanded state is stored in the view model; the selection state is kept in a list selection model.
 */
public class ThumbnailNavigatorController {

    final ViewingFrame mainframe;

    final ThumbnailTooltipBuilder thumbnailContext;

    final StudySelectionCallback callback;

    /**
     * Fixed at construction; when true, studies in the current tab default to hard pinned and
     * expanded.
     */
    private final boolean relevantStudiesOnly;

    final ThumbnailNavigatorModel model;

    /**
     * Not final because OrientationChangeListener replaces it whenever the display orientation
     * changes.
     */
    AbstractNavigatorPanel view;

    private final EventListener viewingAreaListener;

    private final EventListener preferenceListener;

    private EventListener modelPropertyListener;

    /**
     * Index i here is index i in selectionModel, so every selection lookup goes through this list;
     * setStudies replaces it as a whole.
     */
    private List studies = Lists.newArrayList();

    /**
     * Studies hard pinned by copyStateFrom, which clearTransientPins unpins again.
     */
    private final List autoPinnedStudies = Lists.newArrayList();

    /**
     * Studies that copyStateFrom toggled into the selection, which clearTransientPins toggles
     * again.
     */
    private final List autoExpandedStudies = Lists.newArrayList();

    final SelectionListener studyActions;

    private final PropertyChangeListener pinStateListener;

    private final DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();

    /**
     * Last anchor and lead kept as studies rather than indices, so restoreSelection can map them
     * to their positions in a new study list.
     */
    private Study2 anchorStudy;

    private Study2 leadStudy;

    private final StudiesListHeader contentPanel;

    public ThumbnailNavigatorController(ViewingFrame mainframe, ThumbnailTooltipBuilder thumbnailContext,
            StudySelectionCallback callback, boolean relevantStudiesOnly, boolean showAllStudies) {
        this.mainframe = mainframe;
        this.thumbnailContext = thumbnailContext;
        this.callback = callback;
        this.relevantStudiesOnly = relevantStudiesOnly;

        // With this off, moving only the lead or anchor fires no event, so only real selection
        // changes reach onSelectionChanged.
        selectionModel.setLeadAnchorNotificationEnabled(false);
        selectionModel.addListSelectionListener(createSelectionListener());

        viewingAreaListener = createViewingAreaListener();
        mainframe.addEventListener(ImageViewHashEvent.class, viewingAreaListener);

        // The preferenceListener field holds the date format listener for PreferencesEvent, while
        // modelPropertyListener holds PreferenceEventListener for ModelPropertyEvent.
        preferenceListener = createDateFormatListener();
        mainframe.addEventListener(PreferencesEvent.class, preferenceListener);

        modelPropertyListener = createPreferenceListener();
        mainframe.getEventDispatcher().addListener(ModelPropertyEvent.class, modelPropertyListener);

        boolean thumbnailsOnlyForRelevantStudies = !mainframe.getPreferences().isShowAllSeriesInThumbnailNavigator();
        boolean verticalOrientation = mainframe.getPreferences().isShowVerticalThumbnailNavigator();
        // The model starts with an empty study list, the layout's current study, and orientation
        // and relevant-only flags read from preferences; relevant-only is the inverse of the
        // show-all-series preference.
        model = new ThumbnailNavigatorModel(ImmutableList.of(), toDateFormatStyle(mainframe.getPreferences()),
                mainframe.getViewerLayout().getCurrentStudy(), thumbnailsOnlyForRelevantStudies,
                verticalOrientation ? DisplayOrientations.VERTICAL : DisplayOrientations.HORIZONTAL, showAllStudies);
        model.addPropertyChangeListener(ThumbnailNavigatorModel.DisplayOrientation, createOrientationListener());
        model.addPropertyChangeListener(ThumbnailNavigatorModel.ShowRelevantStudiesOnly, createRelevantOnlyListener());

        contentPanel = new StudiesListHeader(model, createPopupSupplier());
        // studyActions is created before the view because createView hands it to the view.
        studyActions = createStudyActions();
        view = createView(model, mainframe, thumbnailContext, studyActions);
        pinStateListener = createPinStateListener();
    }

    /**
     * Detaches the three frame-level listeners; the listeners added to the model stay attached.
     */
    public void removeListeners() {
        mainframe.removeEventListener(PreferencesEvent.class, preferenceListener);
        mainframe.removeEventListener(ImageViewHashEvent.class, viewingAreaListener);
        mainframe.getEventDispatcher().removeListener(ModelPropertyEvent.class, modelPropertyListener);
    }

    private Supplier createPopupSupplier() {
        return new PopupViewSupplier(this);
    }

    private PropertyChangeListener createPinStateListener() {
        return new PinStateChangeListener(this);
    }

    /**
     * Ctrl-style update: flips this study's selected state and leaves the other rows as they are.
     */
    final void toggleStudySelection(Study2 study) {
        updateSelection(study, true, false);
    }

    public void selectStudy(Study2 study) {
        selectOnlyStudy(study);
    }

    /**
     * Selects study1 alone, then shift-extends to study2; for indices 2 and 5 the rows 2 to 5 end
     * up selected, plus any pinned rows.
     */
    public void setSelectionRange(Study2 study1, Study2 study2) {
        updateSelection(study1, false, false);
        updateSelection(study2, false, true);
    }

    /**
     * A pinned study is only unpinned, and PinStateChangeListener then reconciles its selection;
     * an unpinned study's row is removed from the selection directly.
     */
    public void unpinOrDeselectStudy(Study2 study) {
        if (isPinned(study)) {
            unpinStudy(study);
        } else {
            int index = studies.indexOf(study);
            selectionModel.removeSelectionInterval(index, index);
        }
    }

    /**
     * Resets anchor and lead, empties the pin map and the expanded set, then installs an empty
     * study list, whose restoreSelection clears the selection model.
     */
    public void clearSelection() {
        selectionModel.setAnchorSelectionIndex(-1);
        selectionModel.setLeadSelectionIndex(-1);
        model.setProperty(ThumbnailNavigatorModel.PinnedStudiesMap, ImmutableMap.of());
        model.setProperty(ThumbnailNavigatorModel.ExpandedStudies, ImmutableSet.of());
        setStudies(ImmutableList.of());
    }

    /**
     * Soft pins each study in the current tab; softPinStudy skips studies that are already pinned,
     * so hard pins stay hard.
     */
    public void softPinRelevantStudies() {
        for (Study2 study : (List<Study2>)studies) {
            if (isRelevantStudy(study)) {
                softPinStudy(study);
            }
        }
    }

    private boolean isRelevantStudy(Study2 study) {
        // Relevant here means the study's order belongs to the current tab of the frame.
        return ThumbnailUtils.isCurrentTab(mainframe, new StudyOrderId(study));
    }

    public void unpinSoftPinnedStudies() {
        // Iterates over a copy of the pinned map, because each unpin feeds back into the model's
        // pin state through PinStateChangeListener.
        for (Map.Entry<Study2, PinnedStates> entry : ((Map<Study2, PinnedStates>)Maps.newHashMap(model.getPinnedStudiesMap())).entrySet()) {
            if (entry.getValue() == PinnedStates.SOFT_PINNED) {
                unpinStudy(entry.getKey());
            }
        }
    }

    public void softPinStudy(Study2 study) {
        if (!isPinned(study)) {
            setPinState(study, PinnedStates.SOFT_PINNED);
        }
    }

    public void unpinStudy(Study2 study) {
        setPinState(study, PinnedStates.NOT_PINNED);
    }

    /**
     * Sets the pin property on the displayed study model matched by identity; the model's pinned
     * map changes only through PinStateChangeListener, so a study that is not displayed is left as
     * it is.
     */
    private void setPinState(Study2 study, PinnedStates pinState) {
        for (ThumbnailNavigatorStudyModel each : model.getDisplayedStudyModels()) {
            if (each.getStudy() == study) {
                each.setProperty(ThumbnailNavigatorStudyModel.Pinned, pinState);
            }
        }
    }

    private ListSelectionListener createSelectionListener() {
        return new SelectionChangeListener(this);
    }

    /**
     * Expands the selected and pinned studies, collapses the others and
     * rebuilds the displayed study models.
     */
    final void onSelectionChanged() {
        // Anchor and lead are remembered only when set, so a -1 index keeps the previously
        // remembered studies for restoreSelection.
        if (selectionModel.getAnchorSelectionIndex() != -1) {
            anchorStudy = (Study2)studies.get(selectionModel.getAnchorSelectionIndex());
        }
        if (selectionModel.getLeadSelectionIndex() != -1) {
            leadStudy = (Study2)studies.get(selectionModel.getLeadSelectionIndex());
        }
        Set<Study2> expandedStudies = Sets.newHashSet(model.getExpandedStudies());
        for (int i = 0; i < studies.size(); i++) {
            Study2 study = (Study2)studies.get(i);
            // Each expanded study is also marked relevant through ensureRelevant; the set starts
            // from the model's, so expanded studies outside the current list keep their state.
            if (selectionModel.isSelectedIndex(i) || isPinned(study)) {
                expandedStudies.add(study);
                ensureRelevant(study);
            } else {
                expandedStudies.remove(study);
            }
        }
        model.setProperty(ThumbnailNavigatorModel.ExpandedStudies, ImmutableSet.copyOf(expandedStudies));
        rebuildDisplayedModels();
    }

    private SelectionListener createStudyActions() {
        return new StudyActionsAdapter(this);
    }

    private void selectOnlyStudy(Study2 study) {
        updateSelection(study, false, false);
    }

    /**
     * Applies a click with modifier keys in one adjusting block, so listeners see a single final
     * change. Shift with an existing anchor moves the lead to the clicked row; without shift, ctrl
     * toggles the row and a plain click selects it alone in single selection mode. Pinned rows are
     * then added back.
     */
    final void updateSelection(Study2 study, boolean ctrlDown, boolean shiftDown) {
        int index = studies.indexOf(study);
        selectionModel.setValueIsAdjusting(true);
        if (shiftDown && selectionModel.getAnchorSelectionIndex() != -1) {
            if (ctrlDown) {
                // Ctrl-shift moves the lead in multiple-interval mode, so the anchor row's
                // selected state is applied to the range up to the clicked row while other rows
                // stay.
                selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            } else {
                // Plain shift example: anchor 2, click on row 5; everything is cleared, anchor and
                // lead are reset to 2, and moving the lead to 5 in single-interval mode selects
                // rows 2 through 5.
                int anchor = selectionModel.getAnchorSelectionIndex();
                selectionModel.removeSelectionInterval(selectionModel.getMinSelectionIndex(),
                        selectionModel.getMaxSelectionIndex());
                // Resetting anchor and lead in single selection mode selects the anchor row
                // itself, so the following range starts from a selected row.
                selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                selectionModel.setAnchorSelectionIndex(anchor);
                selectionModel.setLeadSelectionIndex(anchor);
                selectionModel.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
            }
            selectionModel.setLeadSelectionIndex(index);
        } else {
            if (ctrlDown) {
                selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            } else {
                selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            }
            if (ctrlDown && selectionModel.isSelectedIndex(index)) {
                selectionModel.removeSelectionInterval(index, index);
            } else {
                selectionModel.addSelectionInterval(index, index);
            }
        }
        reselectPinnedStudies();
        selectionModel.setValueIsAdjusting(false);
    }

    /**
     * Adds every pinned row back into the selection, so a click cannot deselect a pinned study;
     * the anchor is saved and restored because addSelectionInterval moves it, and the mode is left
     * as multiple-interval.
     */
    private void reselectPinnedStudies() {
        int anchor = selectionModel.getAnchorSelectionIndex();
        selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (Study2 study : (List<Study2>)studies) {
            if (isPinned(study)) {
                int index = studies.indexOf(study);
                selectionModel.addSelectionInterval(index, index);
            }
        }
        selectionModel.setAnchorSelectionIndex(anchor);
    }

    public ThumbnailNavigatorModel getModel() {
        return model;
    }

    /**
     * Returns the current orientation's view component, which differs from the header panel
     * returned by getContentComponent.
     */
    public JComponent getComponent() {
        return view.getContentComponent();
    }

    /**
     * Order matters: pins and expansions are settled for the new list first, the display models
     * are rebuilt from them, and the selection is then rebuilt from the expanded set, which fires
     * one final selection event.
     */
    public void setStudies(List studies) {
        this.studies = CollectionUtilities.finalList(studies);
        refreshStudies();
        rebuildDisplayedModels();
        restoreSelection();
    }

    private void refreshStudies() {
        pinNewStudies();
        pruneExpandedStudies();
    }

    /**
     * Only studies missing from the pinned map get a default, so existing pin states survive a new
     * study list.
     */
    private void pinNewStudies() {
        ImmutableMap<Study2, PinnedStates> pinnedStudiesMap = model.getPinnedStudiesMap();
        for (Study2 study : (List<Study2>)studies) {
            if (pinnedStudiesMap.get(study) == null) {
                applyDefaultPinState(study);
            }
        }
    }

    /**
     * Auto-pinned studies start hard pinned and expanded; all others start unpinned and collapsed.
     */
    private void applyDefaultPinState(Study2 study) {
        if (shouldAutoPin(study)) {
            model.setPinState(study, PinnedStates.HARD_PINNED);
            model.setExpanded(study);
        } else {
            model.setPinState(study, PinnedStates.NOT_PINNED);
            model.setCollapsed(study);
        }
    }

    private boolean shouldAutoPin(Study2 study) {
        return relevantStudiesOnly && isRelevantStudy(study);
    }

    /**
     * An expanded study stays expanded if it is in the current tab or its order is relevant; any
     * other expanded study, such as a prior that is no longer relevant, is collapsed and unpinned.
     */
    private void pruneExpandedStudies() {
        Set<Study2> expandedStudies = Sets.newHashSet(model.getExpandedStudies());
        for (Study2 study : (List<Study2>)studies) {
            if (!isRelevantStudy(study) && expandedStudies.contains(study)
                    && !PriorFilterUtilities.isRelevantOrder(new StudyOrderId(study), getRelevantPriorManager())) {
                expandedStudies.remove(study);
                model.setPinState(study, PinnedStates.NOT_PINNED);
            }
        }
        model.setProperty(ThumbnailNavigatorModel.ExpandedStudies, ImmutableSet.copyOf(expandedStudies));
    }

    /**
     * Selects exactly the expanded studies, then maps the remembered lead and anchor studies to
     * their new indices; indexOf gives -1 for a study that is no longer in the list.
     */
    private void restoreSelection() {
        selectionModel.setValueIsAdjusting(true);
        selectionModel.clearSelection();
        selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (int i = 0; i < studies.size(); i++) {
            Study2 study = (Study2)studies.get(i);
            if (isExpanded(study)) {
                selectionModel.addSelectionInterval(i, i);
            }
        }
        // The anchor is cleared before the lead moves, and moveLeadSelectionIndex moves the lead
        // without changing which rows are selected.
        selectionModel.setAnchorSelectionIndex(-1);
        selectionModel.moveLeadSelectionIndex(studies.indexOf(leadStudy));
        selectionModel.setAnchorSelectionIndex(studies.indexOf(anchorStudy));
        selectionModel.setValueIsAdjusting(false);
    }

    /**
     * Shows a study when its order is relevant, or when all studies are shown and its patient is a
     * relevant candidate patient.
     */
    final void rebuildDisplayedModels() {
        Builder modelBuilder = ImmutableList.builder();
        boolean showAllStudies = !model.getShowRelevantStudiesOnly();
        for (Study2 study : (List<Study2>)studies) {
            OrderId orderId = getOrderId(study);
            boolean relevant = PriorFilterUtilities.isRelevantOrder(orderId, getRelevantPriorManager());
            if (relevant || showAllStudies && getRelevantPriorManager().getCandidatePatientIdManager()
                    .isCandidatePatientRelevant(orderId.getPatientId())) {
                // Each rebuild creates new study models and attaches pinStateListener to each, so
                // a pin change on any displayed model reaches PinStateChangeListener.
                ThumbnailNavigatorStudyModel thumbnailModel = new ThumbnailNavigatorStudyModel(study, relevant,
                        isExpanded(study), getPinState(study));
                modelBuilder.add(thumbnailModel);
                thumbnailModel.addPropertyChangeListener(ThumbnailNavigatorStudyModel.Pinned, pinStateListener);
            }
        }
        model.setProperty(ThumbnailNavigatorModel.DisplayedStudyModels, null);
        model.setProperty(ThumbnailNavigatorModel.CurrentStudy, mainframe.getViewerLayout().getCurrentStudy());
        model.setProperty(ThumbnailNavigatorModel.DisplayedStudyModels, modelBuilder.build());
    }

    final boolean isPinned(Study2 study) {
        return getPinState(study) != PinnedStates.NOT_PINNED;
    }

    /**
     * Lazily applies the default pin state when the study has no entry in the map, so read-only
     * calls such as isPinned or toString can pin and expand a study.
     */
    private PinnedStates getPinState(Study2 study) {
        if (model.getPinnedStudiesMap().get(study) == null) {
            applyDefaultPinState(study);
        }
        return model.getPinnedStudiesMap().get(study);
    }

    final boolean isExpanded(Study2 study) {
        return model.isExpanded(study);
    }

    /**
     * Picks the view class from the model's orientation; any value other than horizontal or
     * vertical throws.
     */
    static AbstractNavigatorPanel createView(ThumbnailNavigatorModel model1, ViewingFrame mainframe1,
            ThumbnailTooltipBuilder thumbnailContext1, SelectionListener studyActions1) {
        switch (model1.getDisplayOrientation()) {
        case HORIZONTAL:
            return new ThumbnailNavigatorHorizontalView(model1, mainframe1, thumbnailContext1, studyActions1);
        case VERTICAL:
            return new ThumbnailNavigatorVerticalView(model1, mainframe1, thumbnailContext1, studyActions1);
        default:
            throw new IllegalStateException("Unknown DisplayOrientation");
        }
    }

    private RelevantPriorManager getRelevantPriorManager() {
        return mainframe.getFrameContext().getRelevantPriorManager();
    }

    private OrderId getOrderId(Study2 study) {
        return new StudyOrderId(study);
    }

    private EventListener createPreferenceListener() {
        return new PreferenceEventListener(this);
    }

    private EventListener createViewingAreaListener() {
        return new ViewingAreaSelectionListener(this);
    }

    private EventListener createDateFormatListener() {
        return new DateFormatListener(this);
    }

    private PropertyChangeListener createOrientationListener() {
        return new OrientationChangeListener(this);
    }

    private PropertyChangeListener createRelevantOnlyListener() {
        return new RelevantOnlyChangeListener(this);
    }

    void firePropertyChanged(ModelProperty property) {
        mainframe.getEventDispatcher().fireEvent(new ModelPropertyEvent(this, property));
    }

    /**
     * Caps the preferred style at MEDIUM: LONG or FULL become MEDIUM, and any other value passes
     * through unchanged.
     */
    static int toDateFormatStyle(RoamingPreferenceManager preferences) {
        int style = preferences.getDateFormatStyle();
        if (style == DateFormat.LONG || style == DateFormat.FULL) {
            style = DateFormat.MEDIUM;
        }
        return style;
    }

    /**
     * Marks the study's order relevant only when existsOnRis holds and it is not yet relevant, so
     * an order that is already relevant is not set again.
     */
    private void ensureRelevant(Study2 study) {
        OrderId id = getOrderId(study);
        RelevantPriorManager relevantPriorManager = getRelevantPriorManager();
        if (relevantPriorManager.existsOnRis(id) && !relevantPriorManager.isRelevant(id)) {
            relevantPriorManager.setRelevant(ImmutableMap.of(id, true));
        }
    }

    /**
     * Finds the study shown in the image view that is the source of the event.
     * 
     * @param event The ImageViewHashEvent
     * @return A Study2 if the event references one, null otherwise
     */
    static Study2 findStudyForEvent(ImageViewHashEvent event) {
        if (!(event.getSource() instanceof ImageView)) {
            return null;
        }
        return findStudyForViewingArea(((ImageView)event.getSource()).getContext());
    }

    /**
     * Returns null at each missing link: no series view, or a view without a data series.
     */
    private static Study2 findStudyForViewingArea(SeriesView area) {
        if (area == null) {
            return null;
        }

        Series2 series = area.getDataSource();
        if (series == null) {
            return null;
        }

        return series.getStudy();
    }

    /**
     * Returns the header panel built in the constructor around the model and the popup supplier.
     */
    public JComponent getContentComponent() {
        return contentPanel.getComponent();
    }

    @Override
    public String toString() {
        // Per study: the accession number, E if expanded, then # for hard pinned, + for any other
        // pinned state, or two spaces when unpinned.
        StringBuilder s = new StringBuilder();
        for (Study2 study : (List<Study2>)studies) {
            s.append(study.getAccessionNumber()).append(isExpanded(study) ? "E" : " ")
                    .append(getPinState(study) == PinnedStates.NOT_PINNED ? "  "
                            : getPinState(study) == PinnedStates.HARD_PINNED ? "# " : "+ ");
        }
        return s.toString();
    }

    /**
     * Takes over hard pins and expansions from another controller and records which ones it added,
     * so clearTransientPins can undo exactly those.
     */
    public void copyStateFrom(ThumbnailNavigatorController controller) {
        ImmutableMap pinnedStudiesMap = controller.getModel().getPinnedStudiesMap();
        for (Study2 studyModel : (Set<Study2>)pinnedStudiesMap.keySet()) {
            PinnedStates pinState = (PinnedStates)pinnedStudiesMap.get(studyModel);
            // Soft pins in the other controller are ignored, and studies already pinned here are
            // not recorded, so clearTransientPins leaves them pinned.
            if (pinState == PinnedStates.HARD_PINNED && !isPinned(studyModel)) {
                setPinState(studyModel, PinnedStates.HARD_PINNED);
                autoPinnedStudies.add(studyModel);
            }
        }
        for (Study2 studyModel : controller.getModel().getExpandedStudies()) {
            // Expansion is copied by toggling the study into the selection, which makes
            // onSelectionChanged expand it.
            if (!isPinned(studyModel) && !isExpanded(studyModel)) {
                updateSelection(studyModel, true, false);
                autoExpandedStudies.add(studyModel);
            }
        }
    }

    /**
     * Undoes copyStateFrom by unpinning the recorded studies and toggling the recorded expansions
     * with ctrl-style updates; both lists are then emptied.
     */
    public void clearTransientPins() {
        for (Study2 studyModel : (List<Study2>)autoPinnedStudies) {
            unpinStudy(studyModel);
        }
        autoPinnedStudies.clear();
        for (Study2 studyModel : (List<Study2>)autoExpandedStudies) {
            updateSelection(studyModel, true, false);
        }
        autoExpandedStudies.clear();
    }
}
