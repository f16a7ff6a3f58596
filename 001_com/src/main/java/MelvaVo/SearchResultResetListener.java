/*
 * Event listener that calls SearchResultLoader.reset on any event; the loader registers it for
 * WorkflowVisibilityEvent, so each visibility change drops all cached results.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class SearchResultResetListener implements EventListener {
    final SearchResultLoader owner;

    SearchResultResetListener(SearchResultLoader owner) {
        this.owner = owner;
    }

    @Override
    public void eventReceived(EventObject event) {
        this.owner.reset();
    }
}
