/*
 * Closure that adds or removes each ImageView with the sync controller. The direction is fixed by
 * the adding flag set at construction, so each instance applies one kind of change, for example
 * across a whole collection.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import org.apache.commons.collections.Closure;

class ViewSelectionClosure implements Closure
{
    final boolean adding;
    final CineSyncController controller;
    
    ViewSelectionClosure(final CineSyncController controller, final boolean adding) {
        super();
        this.controller = controller;
        this.adding = adding;
    }
    
    public void execute(final Object o) {
        final ImageView imageView = (ImageView)o;
        if (this.adding) {
            this.controller.addView(imageView);
        }
        else {
            this.controller.removeView(imageView);
        }
    }
}
