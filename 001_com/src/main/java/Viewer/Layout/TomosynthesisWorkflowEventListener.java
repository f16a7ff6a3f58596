/*
 * Forwards workflow events from this session's viewer frame to TomosynthesisListenerRegistry:
 * visibility events are posted as item activations, action events as item closings, and item-id
 * events as item openings. Any other event type is ignored.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowActionEvent;
import Viewer.Event.WorkflowItemIdEvent;
import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.util.EventObject;

final class TomosynthesisWorkflowEventListener implements EventListener
{
	final ViewerSession session;

	TomosynthesisWorkflowEventListener(ViewerSession session)
	{
		this.session = session;
	}

	@Override
	public void eventReceived(EventObject event)
	{
		// Events that do not match this session's viewer frame are dropped here, before the source
		// is cast to ViewingFrame.
		if (!TomosynthesisListenerRegistry.matchesViewerFrame(event, session))
			return;

		ViewingFrame frame = (ViewingFrame) event.getSource();

		if (event instanceof WorkflowVisibilityEvent)
		{
			WorkflowVisibilityEvent pane = (WorkflowVisibilityEvent) event;
			// The visibility flag is passed along, so the registry is told about both the item
			// being shown and the item being hidden.
			TomosynthesisListenerRegistry.postItemActivated(session, frame, pane.getWorkflowItemId(), pane.isVisible());
		}
		else if (event instanceof WorkflowActionEvent)
		{
			WorkflowActionEvent pane = (WorkflowActionEvent) event;
			TomosynthesisListenerRegistry.postItemClosed(session, frame, pane.getWorkflowItemId());
		}
		else if (event instanceof WorkflowItemIdEvent)
		{
			WorkflowItemIdEvent pane = (WorkflowItemIdEvent) event;
			TomosynthesisListenerRegistry.postItemOpened(session, frame, pane.getWorkflowItemId());
		}
	}
}
