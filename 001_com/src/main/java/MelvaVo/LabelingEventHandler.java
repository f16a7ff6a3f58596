/*
 * Session event listener that, on each received event, shows the owner's labels through its editor
 * when the owner is enabled and hides them otherwise.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class LabelingEventHandler
    implements EventListener
{
    LabelingEventHandler(SpineLabelAndMarkerManager spineLabelingLayer)
    {
        owner = spineLabelingLayer;
    }

    @Override
    public void eventReceived(EventObject eventObject)
    {
        owner.chooseLabel().setLabelsVisible(owner.isEnabled());
    }

    final SpineLabelAndMarkerManager owner;
}
