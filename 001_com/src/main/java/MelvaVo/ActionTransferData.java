/*
 * Holds, in two final fields, what a drag carries: the component model the drag started from and
 * the action descriptor picked at the drag point.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class ActionTransferData {
    private final ActionDescriptor descriptor;
    private final Object model;

    public ActionTransferData(Object model, ActionDescriptor descriptor) {
        this.model = model;
        this.descriptor = descriptor;
    }

    public ActionDescriptor getDescriptor() {
        return descriptor;
    }
    
    public Object getModel() {
        return model;
    }
}
