/*
 * Wraps another step view factory so that each view it builds is registered with a drag enabler
 * before being returned; with no enabler, the delegate's view passes through unchanged.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.dnd.DragEnabler;
import com.syrobex.viewer.layout.protocol.ui.LayoutController;
import com.syrobex.viewer.layout.protocol.ui.StepView;
import com.syrobex.viewer.layout.protocol.ui.StepViewFactory;

final class DragSupportingStepFactory implements StepViewFactory {

    final StepViewFactory delegate;
    final DragEnabler dragEnabler;

    DragSupportingStepFactory(StepViewFactory delegate, DragEnabler dragEnabler) {
        this.delegate = delegate;
        this.dragEnabler = dragEnabler;
    }

    @Override
    public StepView createStepView(LayoutController model) {
        StepView view = delegate.createStepView(model);
        // A null enabler is allowed and simply skips drag registration.
        if (dragEnabler != null) {
            dragEnabler.enableDragSupport(view);
        }
        return view;
    }
}
