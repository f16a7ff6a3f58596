/*
 * On frame close, removes the state's event listener from the three event types it was registered
 * for, removes itself as a close listener, and resets the state, which cancels the pending fetch.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class StateFrameListener implements WorkflowContextConsumer {
    final TomosynthesisNavigationState state;

    StateFrameListener(TomosynthesisNavigationState state) {
        this.state = state;
    }

    @Override
    public void accept(ViewingFrame frame) {
        // Uses the state's own frame rather than the argument, matching the registrations made in
        // the state's constructor.
        this.state.frame.removeEventListener(Viewer.Event.GenericEvent.class, this.state.eventListener);
        this.state.frame.removeEventListener(Viewer.Event.SessionEvent.class, this.state.eventListener);
        this.state.frame.removeEventListener(Viewer.Event.WorkflowVisibilityEvent.class, this.state.eventListener);
        this.state.frame.removeCloseListener(this);
        this.state.reset();
    }
}
