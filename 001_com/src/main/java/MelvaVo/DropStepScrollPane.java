/*
 * Builds a drop-target strip of steps around an inner StepScrollPane: it borrows that pane's step
 * panel as its own viewport, registers each drop enabler on itself, and shows a hint watermark
 * while the model holds no steps. A DropStepsListener on the model keeps the watermark in sync
 * after construction. Step views, widgets, scrolling and the selection switch are delegated to the
 * inner pane. Highlighting is done here by setting the complete flag on HighlightPanel widgets by
 * position.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.viewer.layout.protocol.ui.LayoutController;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

import java.util.List;

import javax.swing.JScrollPane;

public class DropStepScrollPane extends WatermarkScrollPane implements StepScrollContainer {

    private static final String DROP_MESSAGE = "Drop steps here";

    private final StepScrollPane stepScrollPane;
    private final StepViewModelList stepModel;

    /** Panel showing steps.
     *  @param dropEnablers enablers which know how to support drop operations on the pane */
    public DropStepScrollPane(StepViewModelList stepModel, StepViewFactory factory, List dropEnablers, DragEnabler dragEnabler) {
        this.stepModel = stepModel;
        
        // Wrapping happens even when dragEnabler is null; the wrapper then returns the delegate's
        // views untouched.
        StepViewFactory dragAwareFactory = wrapWithDragSupport(factory, dragEnabler);
        stepScrollPane = new StepScrollPane(stepModel, dragAwareFactory);

        // copy viewport from stepScrollPane
        setViewportView(stepScrollPane.getScrollPane().getViewport().getView());
        setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        if (dropEnablers != null) {
            // The raw list must hold only DropEnabler instances; any other element fails here with
            // a ClassCastException.
            for (DropEnabler dropEnabler : (List<DropEnabler>) dropEnablers) {
                dropEnabler.enableDropSupport(this);
            }
        }

        // This only sets the initial watermark; later changes, including removing it, come from
        // the listener added below.
        if (stepModel.getViewCount() == 0) {
            setWatermark(DROP_MESSAGE);
        }
        stepScrollPane.getModel().addListener(new DropStepsListener(this));
    }

    private static StepViewFactory wrapWithDragSupport(StepViewFactory factory, DragEnabler dragEnabler) {
        return new DragSupportingStepFactory(factory, dragEnabler);
    }

    @Override
    public List getStepViews() {
        return stepScrollPane.getStepViews();
    }

    @Override
    public JScrollPane getScrollPane() {
        return this;
    }

    @Override
    public StepViewModelList getModel() {
        return stepModel;
    }
    
    @Override
    public void setSelectionEnabled(boolean b) {
        stepScrollPane.setSelectionEnabled(b);
    }

    public List getStepWidgets() {
        return stepScrollPane.getStepWidgets();
    }

    public void scrollToStep(LayoutController model) {
        stepScrollPane.scrollToStep(model);
    }

    /** Highlights the specified step.
     *  If the specified index is out of bounds, then clears any highlighting.
     */
    public void selectStep(int index) {
        // Clearing first means at most one widget stays marked, and an out-of-range index leaves
        // none marked.
        clearSelection();

        List stepWidgets = getStepWidgets();
        if (index >= 0 && index < stepWidgets.size()) {
            // The index counts every HighlightPanel in the step panel, and that includes the
            // spacer panels inserted around the steps.
            HighlightPanel widget = (HighlightPanel) stepWidgets.get(index);
            widget.getStateModel().setComplete(true);
        }
    }

    /** Clears any selection that might be set. */
    public void clearSelection() {
        for (HighlightPanel widget : (List<HighlightPanel>) getStepWidgets()) {
            widget.getStateModel().setComplete(false);
        }
    }
}
