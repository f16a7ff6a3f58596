/*
 * Closure that casts each object to ImageView and passes it to the sync controller's addView. An
 * object of any other type throws ClassCastException.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import org.apache.commons.collections.Closure;

class ViewRemovalClosure implements Closure
{
    final CineSyncController controller;
    
    ViewRemovalClosure(final CineSyncController controller) {
        super();
        this.controller = controller;
    }
    
    public void execute(final Object o) {
        this.controller.addView((ImageView)o);
    }
}
