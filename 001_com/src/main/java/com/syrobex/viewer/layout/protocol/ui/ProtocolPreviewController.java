/*
 * Keeps the protocol preview in a main frame in step with that frame's layout manager. The
 * constructor builds the panel with callbacks bound to this controller and registers two frame
 * listeners: layout events flow into onLayoutStatus, and workflow visibility events clear the
 * panel. onLayoutStatus does one of three things. It removes the preview when the protocol is not
 * ready. It selects a step in the existing model when the protocol name, study set and step
 * definitions are unchanged. Otherwise it builds a fresh model and hands it to the panel. Nulling
 * the model whenever a message replaces the preview tells the callbacks that no protocol is shown.
 */
package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Event.EventListener;

import MelvaVo.Study2;

import Viewer.Event.MainframeLayoutEvent;
import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutItem;
import Viewer.Layout.ViewerLayoutManager;
import Viewer.Layout.LayoutSequenceSource;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;
import com.syrobex.viewer.layout.protocol.ImageStep;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class ProtocolPreviewController {
    final ViewingFrame frame;
    private final Action action;
    private final Action secondAction;
    final ProtocolPreviewPanel panel;
    private final EventListener layoutListener;
    private final EventListener clearListener;
    /**
     * Null before the first layout event, after a layout that is not ready, and after any status
     * message.
     */
    ProtocolPreviewModel model;

    public ProtocolPreviewController(ViewingFrame mainframe, Action action, Action secondAction) {
        frame = mainframe;
        this.action = action;
        this.secondAction = secondAction;
        DebugManager.getDefault()
            .printTrace("Creating RealizedProtocolPreviewController (displays the sequence protocol preview panel or status message)");
        panel =
            new ProtocolPreviewPanel(createCallbacks(), this.action, this.secondAction, PriorColourCodingController.forContext(mainframe),
                ResolutionManager.getScaleFactor(mainframe));
        // Listeners are registered only after the panel exists, because onLayoutStatus and the
        // clear listener both dereference it.
        layoutListener = createLayoutListener();
        frame.addEventListener(MainframeLayoutEvent.class, layoutListener);
        clearListener = createClearListener();
        frame.addEventListener(WorkflowVisibilityEvent.class, clearListener);
    }

    private EventListener createLayoutListener() {
        return new LayoutChangeListener(this);
    }

    private EventListener createClearListener() {
        return new ClearEventListener(this);
    }

    public JComponent getComponent() {
        return panel;
    }

    private ProtocolPreviewListener createCallbacks() {
        return new ProtocolPreviewCallbacks(this);
    }

    void onLayoutStatus(LayoutSequenceSource source) {
        DebugManager.getDefault().printDebug("ProtocolPreview: received LayoutSequenceStatus event " + source);
        // For a layout that is not ready, the preview is detached from the viewing pane and the
        // model is dropped, so step callbacks are ignored until a ready layout arrives.
        if (!isCompatible(source.getLayout())) {
            DebugManager.getDefault().printDebug("ProtocolPreview: clearing top component because we received an incompatible protocol.");
            frame.getViewingPane().setPreviewComponent(null);
            model = null;
            return;
        }

        frame.getViewingPane().setPreviewComponent(getComponent());
        // Reusing the model only moves its current step, which avoids rebuilding the view when the
        // same sequence is reported again with a new index.
        if (!isSameProtocol(source)) {
            DebugManager.getDefault().printDebug("ProtocolPreview: full data, creating new model");
            createModel(source);
        } else {
            DebugManager.getDefault().printDebug("ProtocolPreview: same protocol, with current step #" + source.getIndex());
            model.selectStep(source.getIndex());
        }
        // The model is non-null here, because either isSameProtocol found one or createModel just
        // assigned it; the toolbar stays disabled while no step is current.
        panel.setToolbarEnabled(model.getCurrentStep() != null);
    }

    void showLoading(LayoutItem layout) {
        showMessageText("Loading " + layout.getLabel() + " protocol...");
    }

    void showMessageText(String text) {
        panel.showMessage(text);
        // Dropping the model makes the next layout event build a new preview instead of only
        // selecting a step.
        model = null;
    }

    private boolean isSameProtocol(LayoutSequenceSource source) {
        if (model == null) {
            return false;
        }
        String previousName = model.getProtocol().getName();
        // Assumes a ready layout here is a ProtocolSequence; any other ready layout type would
        // throw ClassCastException.
        String currentName = ((ProtocolSequence) source.getLayout()).getName();
        String previousKey = model.getTitle();
        String currentKey = getComparisonKey();

        // Keys match when both are null (no applied studies) or are equal strings. For example, a
        // stored key "A+B+" against a current "A+" differs, which forces a new model after the
        // comparison study changes.
        boolean keySame = previousKey == null && currentKey == null || previousKey != null && previousKey.equals(currentKey);
        return previousName.equals(currentName) && keySame && sameSteps(model.getDefinitions(), source.getSeriesList());
    }

    /**
     * Compares steps pairwise by position, so the same steps in a different order count as
     * different.
     */
    private static boolean sameSteps(List previousSteps, List currentSteps) {
        if (previousSteps.size() != currentSteps.size()) {
            return false;
        }
        for (int i = 0; i < previousSteps.size(); i++) {
            if (!sameStep((ImageStep) previousSteps.get(i), (ImageStep) currentSteps.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameStep(ImageStep definition1, ImageStep definition2) {
        if (definition1.getPriority() != definition2.getPriority()) {
            return false;
        }
        // Views are compared as sets, which ignores their order and duplicates, unlike the
        // positional comparison of selections below.
        if (!new HashSet(definition1.getViews()).equals(new HashSet(definition2.getViews()))) {
            return false;
        }
        List selections1 = definition1.getItems();
        List selections2 = definition2.getItems();
        if (selections1.size() != selections2.size()) {
            return false;
        }
        for (int i = 0; i < selections1.size(); i++) {
            // Each selection must equal its counterpart at the same position in both its grid and
            // its protocols.
            if (!((ProtocolSelection) selections1.get(i)).getGrid().equals(((ProtocolSelection) selections2.get(i)).getGrid())) {
                return false;
            }
            if (!((ProtocolSelection) selections1.get(i)).getProtocols().equals(((ProtocolSelection) selections2.get(i)).getProtocols())) {
                return false;
            }
        }
        return true;
    }

    private void createModel(LayoutSequenceSource source) {
        DebugManager.getDefault().printTrace("Creating protocol preview for : " + describeLoad(source));
        // The comparison key is stored as the model title, so isSameProtocol can later detect a
        // changed study set.
        model =
            new ProtocolPreviewModel((ProtocolSequence) source.getLayout(), source.getSeriesList(), source.getIndex(), getComparisonKey());
        panel.showProtocol(getLayout(), model);
    }

    /**
     * Appends each applied study's UID followed by '+'; for example, UIDs u1 and u2 give "u1+u2+".
     * With no studies the buffer stays empty and the method returns null.
     */
    String getComparisonKey() {
        List modalities = getLayout().getAppliedTimeline().getStudies();
        StringBuffer buffer = new StringBuffer();
        for (Iterator it = modalities.iterator(); it.hasNext();) {
            Study2 study = (Study2) it.next();
            buffer.append(study.getStudyUid());
            buffer.append('+');
        }
        String key = buffer.toString();
        return StringUtils.isBlank(key) ? null : key;
    }

    final ViewerLayoutManager getLayout() {
        return frame.getViewerLayout();
    }

    /**
     * Public and static so the panel filters its protocol list by the same readiness rule.
     */
    public static boolean isCompatible(LayoutItem layout) {
        return layout.isReady();
    }

    /**
     * Builds a log line only; for example, a sequence X with 3 series at index 1 gives "[X]
     * sequence protocol loaded. Step count: 3. Current step: 1."
     */
    private static String describeLoad(LayoutSequenceSource source) {
        ProtocolSequence sequence = (ProtocolSequence) source.getLayout();
        StringBuilder builder = new StringBuilder();
        builder.append("[" + sequence.getName() + "]" + " sequence protocol loaded.");
        builder.append(" Step count: " + source.getSeriesList().size() + ".");
        builder.append(" Current step: " + source.getIndex() + ".");
        return builder.toString();
    }

    ProtocolPreviewModel getModel() {
        return model;
    }

    ProtocolPreviewPanel getPanel() {
        return panel;
    }

}
