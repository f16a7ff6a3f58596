/*
 * On any event, checks whether its labeling state is still the one the main frame's stacking
 * session holds for that frame of reference, compared by identity. If it is, all views are
 * refreshed; if not, the state disposes itself.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class OwnerCheckListener implements EventListener
{
    private final SpineLabelingManager2 manager;

    OwnerCheckListener(SpineLabelingManager2 manager)
    {
        this.manager = manager;
    }
    
    @Override
    public void eventReceived(EventObject event)
    {
        if (isCurrentTarget())
        {
            manager.updateAllViews();
        } else {
            manager.dispose();
        }
    }

    private boolean isCurrentTarget()
    {
        return manager.mainFrame.getStackingSession().getSpineLabels(manager.getFrameOfReference()).getLabelingState() == manager;
    }
}
