package MelvaVo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The frame will update its components when a page completes loading.
 */
class PageChangeListener implements PropertyChangeListener
{
    /**
     * Only the "page" property triggers onPageLoaded; other property changes are ignored.
     */
    final SrViewer owner;
    
    PageChangeListener(SrViewer owner)
    {
        this.owner = owner;
    }
    
    /**
     * Notifies the owner when the "page" property changes.
     */
    public void propertyChange(PropertyChangeEvent propertyChangeEvent)
    {
        if (!propertyChangeEvent.getPropertyName().equals("page"))
            return;
                
        owner.onPageLoaded();
    }
}
