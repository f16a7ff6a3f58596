/*
 * Closure that casts each object to ImageView and removes it from the sync controller through
 * removeView.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import org.apache.commons.collections.Closure;

class ViewUpdateClosure implements Closure
{
    final CineSyncController controller;
    
    ViewUpdateClosure(final CineSyncController controller) {
        super();
        this.controller = controller;
    }
    
    public void execute(final Object o) {
        this.controller.removeView((ImageView)o);
    }
}
