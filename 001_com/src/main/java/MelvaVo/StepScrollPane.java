/*
 * Shows a presenter's steps as one scrolling row of views, with spacer panels between them. Each
 * content change reported by the presenter runs refreshSteps, which rebuilds every StepView
 * through the factory, lays them out again and scrolls to the current selection; the stepViews
 * list is replaced as a whole each time. A click on a view reaches onStepSelected through
 * StepViewActionListener and, when selection is enabled, sets the presenter's layout state, which
 * then scrolls that step into view through the adapter. layoutSteps calls
 * EventQueueUtilities.ensureEventDispatcherThread before touching the panel.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Panel.ScrollablePanel;
import GuiUtilities.Util.GuiUtilities;

import com.syrobex.viewer.layout.protocol.ui.ViewportFitLayout;
import com.syrobex.viewer.layout.protocol.ui.LayoutController;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;
import com.syrobex.viewer.layout.protocol.ui.DefinitionStep;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Scrollable pane containing step thumbnails.
 */
public class StepScrollPane extends JScrollPane implements StepScrollContainer {

    public static final int WIDE_SPACER_WIDTH = 12;
    public static final int NARROW_SPACER_WIDTH = 6;

    /** Horizontal panel containing step components */
    private final JPanel stepPanel;

    /** LayoutController->StepView factory */
    private final StepViewFactory stepViewFactory;

    /** Model containing actual layout data */
    private final Presenter stepCollection;

    private List stepViews;

    private boolean selectionEnabled = true;

    public StepScrollPane(Presenter stepModel, StepViewFactory factory) {
        stepCollection = stepModel;
        stepViewFactory = factory;
        stepPanel = new ScrollablePanel(20, 5, true, false);

        setViewportView(stepPanel);
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // The first build runs directly, before the adapter is attached, so it does not depend on
        // a model event.
        refreshSteps();
        stepModel.addListener(new StepCollectionOwnerAdapter(this));
    }

    @Override
    public JScrollPane getScrollPane() {
        return this;
    }

    @Override
    public Presenter getModel() {
        return stepCollection;
    }

    @Override
    public List getStepViews() {
        // A read-only snapshot of the views created by the last refresh.
        return Collections.unmodifiableList(new ArrayList(stepViews));
    }

    /**
     * Collects every HighlightPanel child in panel order, and that includes the spacer panels
     * added by insertSpacers; other components are skipped.
     */
    public List getStepWidgets() {
        List steps = new ArrayList();
        for (int comp = 0; comp < stepPanel.getComponentCount(); comp++) {
            Component component = stepPanel.getComponent(comp);
            if (component instanceof HighlightPanel) {
                steps.add((HighlightPanel) component);
            }
        }
        return steps;
    }

    public void scrollToStep(LayoutController step) {
        StepView stepView = findStepView(step);
        // A step with no matching view, such as null when nothing is selected during a refresh,
        // leaves the scroll position unchanged.
        if (stepView == null) {
            return;
        }

        Rectangle componentBounds = stepView.getComponent().getBounds();
        // The view component is a direct child of stepPanel, so its bounds are already in the
        // panel's coordinates and can be handed to scrollRectToVisible.
        Rectangle panelBounds = SwingUtilities.convertRectangle(stepPanel, componentBounds, stepPanel);
        stepPanel.scrollRectToVisible(panelBounds);
    }

    private StepView findStepView(LayoutController stepModel) {
        for (StepView view : (List<StepView>) getStepViews()) {
            // Matching is by identity, not equals, so only the exact model instance from the
            // presenter is found.
            if (view.getStep() == stepModel) {
                return view;
            }
        }
        return null;
    }
    
    /** Enable/disable/selection of steps */
    @Override
    public void setSelectionEnabled(boolean b) {
        selectionEnabled = b;
    }

    /**
     * Called by the click listener; while selection is disabled the click is ignored. The view's
     * step must be a DefinitionStep, or the cast fails.
     */
    void onStepSelected(StepView view) {
        if (selectionEnabled) {
            stepCollection.setLayoutState((DefinitionStep) view.getStep());
        }
    }

    /**
     * Declared final, so the call from the constructor cannot reach a subclass override.
     */
    final void refreshSteps() {
        // Views must be rebuilt before layout and scrolling, because scrollToStep searches the new
        // list.
        stepViews = createStepViews();
        layoutSteps(stepViews);
        scrollToStep(stepCollection.getLayoutState());
    }

    private List createStepViews() {
        List views = new ArrayList();
        for (LayoutController view : (List<LayoutController>) stepCollection.getViews()) {
            views.add(createStepView(view));
        }
        return views;
    }

    private StepView createStepView(LayoutController model) {
        StepView view = stepViewFactory.createStepView(model);
        // A null view from the factory aborts the whole refresh with IllegalArgumentException.
        if (view == null) {
            throw new IllegalArgumentException("Unable to create basic step view for step model: " + model);
        }
        view.addActionListener(createClickListener(view));
        return view;
    }

    private ActionListener createClickListener(final StepView view) {
        return new StepViewActionListener(this, view);
    }

    private void layoutSteps(List views) {
        EventQueueUtilities.ensureEventDispatcherThread();
        stepPanel.removeAll();

        // Example: steps of sizes 2, 4 and 3 give 4 columns, and the layout receives 4 × 0.75 =
        // 3.0; with no steps, the minimum of 1 gives 0.75.
        int maxColumns = computeColumns(views);
        stepPanel.setLayout(new ViewportFitLayout(maxColumns * 0.75f));

        for (JComponent comp : (List<JComponent>) insertSpacers(views)) {
            stepPanel.add(comp);
        }
        stepPanel.validate();

        // Only a JSplitPane ancestor is repainted; without one, nothing beyond the validate above
        // happens.
        Component thumbnailPanel = GuiUtilities.getAncestorOfClass(stepPanel, JSplitPane.class);
        if (thumbnailPanel != null) {
            // Forces a repaint on the enclosing split pane
            thumbnailPanel.repaint();
        }
    }

    /** Get the maximum number of columns used by any of the steps */
    private int computeColumns(List views) {
        // Starting at 1 keeps the result positive when the list is empty or all sizes are smaller.
        int maxColumns = 1;
        for (StepView view : (List<StepView>) views) {
            maxColumns = Math.max(maxColumns, view.getStep().getDefinition().getSize());
        }
        return maxColumns;
    }

    /** Interleaves spacer cards with the step components:
     *  - a narrow one before the first step
     *  - a wide one after each step
     *  - a single narrow one when there are no steps
     */
    private List insertSpacers(List views) {
        List components = new ArrayList();
        for (StepView view : (List<StepView>) views) {
            components.add(view.getComponent());
        }

        // The list grows as spacers are inserted, so each even index after 0 falls just before the
        // next step: for steps A, B, C the loop yields N A W B W C, and the trailing W is appended
        // below.
        for (int i = 0; i < components.size(); i++) {
            if (i == 0) {
                components.add(i, createNarrowSpacer());
            } else if (i % 2 == 0) {
                components.add(i, createWideSpacer());
            }
        }
        // With no steps, the strip holds only one narrow spacer and no wide one.
        if (components.isEmpty()) {
            components.add(createNarrowSpacer());
        } else {
            components.add(createWideSpacer());
        }
        return components;
    }

    private static HighlightPanel createNarrowSpacer() {
        // Each spacer gets its own flag, starting false, so spacers begin unhighlighted and are
        // toggled independently.
        return new HighlightPanel(NARROW_SPACER_WIDTH, new ObservableFlag(false));
    }

    private static HighlightPanel createWideSpacer() {
        return new HighlightPanel(WIDE_SPACER_WIDTH, new ObservableFlag(false));
    }
}
