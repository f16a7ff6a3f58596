/*
 * Frame event listener for the tomosynthesis state: a workflow visibility event clears the state,
 * and every other event refreshes it and stores the returned fetch as the pending one.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class StateEventListener implements EventListener {
    final TomosynthesisNavigationState state;

    StateEventListener(TomosynthesisNavigationState state) {
        this.state = state;
    }

    @Override
    public void eventReceived(EventObject event) {
        if (event instanceof Viewer.Event.WorkflowVisibilityEvent) {
            this.state.reset();
            return;
        }
        this.state.pendingFetch = this.state.refresh();
    }
}
