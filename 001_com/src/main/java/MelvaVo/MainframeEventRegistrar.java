/*
 * Consumer that, given a viewing frame, detaches the DsaController owner from it. It removes the
 * frame-level image view hash and component source listeners and the session-level item list
 * listener.
 */
package MelvaVo;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * Callback for frame registration / deregistration
 */
class MainframeEventRegistrar implements WorkflowContextConsumer
    {
	final DsaController owner;

	MainframeEventRegistrar(DsaController owner)
		{
		this.owner = owner;
		}

	@Override
	public void accept(ViewingFrame frame)
        {
        // Only removals happen here; the frame and its session keep separate listener
        // registrations, so both are cleared.
        frame.removeEventListener(ImageViewHashEvent.class, owner);
        frame.removeEventListener(ComponentSourceEvent.class, owner);
        frame.getSession().removeEventListener(ItemListEvent.class, owner);
        }
    }
