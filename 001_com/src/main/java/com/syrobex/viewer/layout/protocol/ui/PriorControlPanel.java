/*
 * Maintains one prior-selection combo row for each non-current chronology tag of the active model,
 * plus a Reset button. update either builds the rows, refills them with a new prior list, or only
 * reselects, depending on whether the priors and tags changed. The shared ready flag is false
 * during update and reset, so the PriorSelectionListener and ResetListener ignore events raised by
 * these programmatic changes. ViewportAffinityHandler keeps the last update arguments and replays
 * them after clearing the rows. ScaleUpdater rescales the button and rows when the resolution
 * changes.
 */
package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.PriorColourProvider;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.viewportaffinity.ViewportAffinityFeature;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

class PriorControlPanel {

    private final PriorColourProvider colourProvider;

    /**
     * Map of chronology tags to combo boxes for priors
     */
    final Map controlsByTag;

    final JComponent container;
    final JComponent resetButton;

    final ProtocolPreviewListener callback;
    /**
     * The same instance is handed to every PriorSelectionListener and read by ResetListener; while
     * it is false, those listeners return without acting.
     */
    final AtomicBoolean ready;

    /**
     * The prior list that last filled the rows, used to detect changes and replayed by
     * ViewportAffinityHandler.refresh.
     */
    List currentPriors = Collections.emptyList();
    private final ViewportAffinityHandler affinityListener;

    ScaleFactor scaleFactor;

    public PriorControlPanel(ProtocolPreviewListener callback, PriorColourProvider colourProvider, ScaleFactor scaleFactor) {
        super();
        this.colourProvider = colourProvider;
        this.callback = callback;
        this.scaleFactor = scaleFactor;
        this.ready = new AtomicBoolean(false);
        this.controlsByTag = new HashMap();
        this.container = new JPanel(new BorderLayout());
        this.resetButton = createResetButton();
        affinityListener = new ViewportAffinityHandler(this);
        // Registers ScaleUpdater, so later resolution changes rescale the Reset button and all
        // rows.
        manageResolution();
    }

    private void manageResolution() {
        ResolutionManager.manage(container, new ScaleUpdater(this));
    }

    public JComponent getComponent() {
        return container;
    }

    /**
     * Update the prior selection controls based on current protocol
     * 
     * @param enabled
     *            indicate whether or not priors should be enabled
     * @param active
     *            current sequence model
     * @param protocol
     *            new selected viewer protocol
     * @param newPriors
     *            corresponding relevant priors from corresponding viewer
     *            protocol
     */
    public void update(boolean enabled, StudyModel active, StudyModel protocol, List newPriors) {
        ready.set(false);
        // The affinity listener is registered only once the panel sits inside a ViewerFrame;
        // before that, no affinity changes are received.
        ViewerFrame parent = GuiUtilities.getAncestorOfClass(container, ViewerFrame.class);
        if (parent != null) {
            ViewportAffinityFeature.getController(parent).addViewportAffinityListener(affinityListener);
        }
        // The arguments are stored before the enabled check, so a later affinity change replays
        // this exact call, including a disabled one.
        affinityListener.setState(enabled, active, protocol);
        // The finally block restores ready even when the IllegalStateException below is thrown.
        try {
            if (!enabled) {
                clearControls();
                return;
            }
            List visibleTags = active.getSeriesList();
            // the current series gets no prior selector
            visibleTags.remove(ChronologyTags.CURRENT);
            // An empty map means first use, or rows cleared by clearControls or
            // ViewportAffinityHandler, so the rows are built from scratch.
            if (controlsByTag.isEmpty()) {
                currentPriors = CollectionUtilities.finalList(newPriors);
                // The protocol model is passed as addControls' "active" parameter; its children
                // decide which priors are selectable.
                addControls(protocol, newPriors, visibleTags);
                selectPriors(active, visibleTags, protocol);
            } else {
                // Order is ignored: the lists count as equal when they have the same size and
                // every new prior is already present.
                boolean priorListsAreEqual = currentPriors.containsAll(newPriors)
                        && currentPriors.size() == newPriors.size();
                boolean seriesListsAreEqual = controlsByTag.keySet().containsAll(visibleTags)
                        && controlsByTag.keySet().size() == visibleTags.size();

                if (priorListsAreEqual && seriesListsAreEqual) {
                    // Only the selections need to be updated.
                    selectPriors(active, visibleTags, protocol);
                } else if (!priorListsAreEqual && seriesListsAreEqual) {
                    // The priors changed on the same set of series: refill
                    // the existing controls.
                    currentPriors = CollectionUtilities.finalList(newPriors);
                    updateControls(newPriors, protocol);
                    selectPriors(active, visibleTags, protocol);
                } else {
                    // The set of series must not change while controls exist.
                    throw new IllegalStateException(
                            "Protocol prior chronology tags should" + "remain the same!");
                }
            }
        } finally {
            ready.set(true);
        }
    }

    private void updateControls(List priors, StudyModel protocol) {
        List currentProtocolStudies = protocol.getChildren();
        for (Iterator i = controlsByTag.keySet().iterator(); i.hasNext();) {
            ChronologyTag tag = (ChronologyTag) i.next();
            updateControl(tag, (PriorComboRow) controlsByTag.get(tag), priors, currentProtocolStudies);
        }
    }

    private void updateControl(ChronologyTag tag, PriorComboRow combo, List priors, List currentProtocolStudies) {
        // Old items are removed before refilling, so priors from an earlier list never remain.
        combo.getModel().removeAllElements();
        boolean active = true;
        // A row is inactive while viewport affinity is enabled and not bypassed, or when there are
        // no priors; its items are still filled.
        if (isViewportAffinityActive() || priors.isEmpty()) {
            active = false;
        }
        combo.setActive(active);
        for (Iterator j = priors.iterator(); j.hasNext();) {
            Study2 prior = (Study2) j.next();
            PriorItem item = createItem(tag, prior, currentProtocolStudies);
            combo.getModel().addElement(item);
        }
    }

    /**
     * Adds a prior selector for each visible chronology tag
     * 
     * @param active
     *            the currently selected protocol sequence model
     */
    private void addControls(StudyModel active, List priors, List visibleTags) {
        // With no visible tags, nothing is added, not even the Reset button, and the map stays
        // empty, so the next update tries to build the rows again.
        if (visibleTags.isEmpty()) {
            return;
        }
        // The FlowLayout has no gaps; the 5-pixel strut added after each row provides the spacing.
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        List currentProtocolStudies = active.getChildren();
        for (Iterator i = visibleTags.iterator(); i.hasNext();) {
            ChronologyTag tag = (ChronologyTag) i.next();

            // Every row gets its own listener and updater, but they all share the ready flag and
            // the callback.
            PriorComboRow combo = new PriorComboRow(createSelectionListener(ready, callback),
                    createUpdater(callback), colourProvider, scaleFactor);
            updateControl(tag, combo, priors, currentProtocolStudies);

            controlsByTag.put(tag, combo);
            controls.add(combo.getComponent());
            controls.add(Box.createHorizontalStrut(5));
        }

        container.add(controls, BorderLayout.CENTER);
        container.add(resetButton, BorderLayout.EAST);
    }

    /**
     * select current priors and assigned to corresponding display label
     */
    private void selectPriors(StudyModel active, List chronologies, StudyModel protocol) {
        List currentProtocolStudies = protocol.getChildren();
        for (Iterator i = chronologies.iterator(); i.hasNext();) {
            ChronologyTag tag = (ChronologyTag) i.next();
            // May be null when no study is mapped to the tag, which selects an item displayed as
            // "No Matched Prior".
            Study2 selectedPrior = active.getStudyFor(tag);
            PriorComboRow combo = (PriorComboRow) controlsByTag.get(tag);
            // A new item works as the selection because PriorItem equality uses only the study
            // UID, so it matches the model element for the same prior. Changes to the model
            // selection can fire the combo's action events, which ready being false suppresses.
            combo.getModel().setSelectedItem(createItem(tag, selectedPrior, currentProtocolStudies));
            combo.setLabelText(tag.getTag());
        }
    }

    /**
     * A prior is selectable when it is non-null and either has the MG logical modality or is one
     * of the protocol's children. A null prior is never selectable.
     */
    private static PriorItem createItem(ChronologyTag tag, Study2 selectedPrior, List currentProtocolStudies) {
        return new PriorItem(tag, selectedPrior, selectedPrior != null
                ? selectedPrior.getLogicalModality() == LogicalModality.MG || currentProtocolStudies.contains(selectedPrior) : false);
    }

    /**
     * Drops all rows and the remembered priors, so the next enabled update takes the build path.
     */
    private void clearControls() {
        controlsByTag.clear();
        currentPriors = Collections.emptyList();
        container.removeAll();
    }

    void setEnabled(boolean enabled) {
        resetButton.setEnabled(enabled);
        for (PriorComboRow comboRow : (Collection<PriorComboRow>) controlsByTag.values()) {
            comboRow.setActive(enabled);
        }
    }

    /**
     * The affinity state is emptied before the rows are cleared, so a later affinity refresh
     * replays empty models rather than the old ones.
     */
    public void reset() {
        ready.set(false);
        try {
            affinityListener.reset();
            clearControls();
        } finally {
            ready.set(true);
        }
    }

    private JComponent createResetButton() {
        JButton resetButton = new JButton("Reset");
        resetButton.addActionListener(new ResetListener(this));
        if (isViewportAffinityActive()) {
            resetButton.setEnabled(false);
        }
        ResolutionManager.setFontAndIconSize(resetButton, scaleFactor);
        return resetButton;
    }

    /**
     * Returns false when the panel has no ViewerFrame ancestor; otherwise it is true only when
     * affinity is enabled and not bypassed.
     */
    private boolean isViewportAffinityActive() {
        ViewerFrame parent = GuiUtilities.getAncestorOfClass(container, ViewerFrame.class);
        if (parent == null) {
            return false;
        }
        return (ViewportAffinityFeature.getController(parent).isViewportAffinityEnabled()
                && !ViewportAffinityFeature.getController(parent).isViewportAffinityBypassed());
    }

    /**
     * The panel's ready flag is passed in here as the enabled flag.
     */
    private static ActionListener createSelectionListener(AtomicBoolean enabled, ProtocolPreviewListener callback) {
        return new PriorSelectionListener(enabled, callback);
    }

    private static ComboSelectionListener createUpdater(ProtocolPreviewListener callback) {
        return new PriorComboUpdater(callback);
    }
}
