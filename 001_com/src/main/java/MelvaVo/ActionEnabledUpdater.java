/*
 * Keeps one Swing action enabled only while the frame's active image view reports its slice
 * display as available, and checks again on every event the frame sends it.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

import javax.swing.Action;

class ActionEnabledUpdater implements EventListener
{
    final Action action;
    final ToolBarFactory owner;

    ActionEnabledUpdater(ToolBarFactory factory, Action action)
    {
        super();
        this.owner = factory;
        this.action = action;
    }

    @Override
    public void eventReceived(EventObject event)
    {
        ImageView source = owner.mainFrame.getActiveImageView();
        // When there is no active view, the action keeps whatever enabled state it already had.
        if (source == null)
        {
            return;
        }

        action.setEnabled(source.getSliceDisplay().isAvailable());
    }

}
