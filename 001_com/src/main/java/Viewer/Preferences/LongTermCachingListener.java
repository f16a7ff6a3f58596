/*
 * Passes check box changes to the pane's setLongTermCachingSelected so that its dependent controls
 * are updated.
 */
package Viewer.Preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class implements the listener for long term caching.
 */
class LongTermCachingListener implements ItemListener
{
    final LocalStoragePreferencePane pane;

    LongTermCachingListener(LocalStoragePreferencePane pane)
    {
        this.pane = pane;
    }

    public void itemStateChanged(ItemEvent ie)
    {
        // Any state other than SELECTED, that is deselection, passes false.
        pane.setLongTermCachingSelected(ie.getStateChange() == ItemEvent.SELECTED);
    }

}
