package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The strip of step previews of one protocol in a horizontal scroll pane. Pressing a step reports
 * it to the listener; the current step of the model is kept in view.
 */
class ProtocolPreviewView {
    /** Width to height ratio of one step preview. */
    private static final double STEP_RATIO = 1.0;

    private final ProtocolPreviewModel model;
    private final ProtocolPreviewListener listener;
    private final List stepViews = new ArrayList();
    final JPanel primaryView = new JPanel(new ViewportFitLayout(STEP_RATIO));
    final JScrollPane secondaryView;
    ScaleFactor scaleFactor;

    ProtocolPreviewView(ProtocolPreviewModel model, ProtocolPreviewListener listener, ScaleFactor scaleFactor) {
        this.model = model;
        this.listener = listener;
        this.scaleFactor = scaleFactor;
        secondaryView = new JScrollPane(primaryView, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        buildSteps();
        model.addListener(new PreviewChangeListener(this));
        ResolutionManager.manage(primaryView, new ScaleChangeUpdater(this));
    }

    JScrollPane getScrollPane() {
        return secondaryView;
    }

    private void buildSteps() {
        primaryView.removeAll();
        stepViews.clear();
        StepViewFactory factory = new ScaledStepViewFactory(scaleFactor);
        for (Iterator it = model.getStepModels().iterator(); it.hasNext();) {
            StepView stepView = factory.createStepView((LayoutController) it.next());
            stepView.addActionListener(new StepSelectionAction(this, listener, stepView));
            stepViews.add(stepView);
            primaryView.add(stepView.getComponent());
        }
    }

    /** Lays the steps out again for the current viewport size and shows the current step. */
    void refreshLayout() {
        primaryView.revalidate();
        primaryView.validate();
        showStep(model.getCurrentStep());
        primaryView.repaint();
    }

    /** Scrolls the view of the given step into sight; null or an unknown step does nothing. */
    void showStep(LayoutController step) {
        for (Iterator it = stepViews.iterator(); it.hasNext();) {
            StepView stepView = (StepView) it.next();
            if (step != null && stepView.getStep() == step) {
                JComponent component = stepView.getComponent();
                primaryView.scrollRectToVisible(component.getBounds());
                return;
            }
        }
    }

    /** Builds the step previews again at the new scale. */
    void rescale(ScaleFactor newScale) {
        scaleFactor = newScale;
        buildSteps();
        refreshLayout();
    }
}
