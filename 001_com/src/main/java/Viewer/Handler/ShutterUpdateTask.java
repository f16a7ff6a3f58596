/*
 * Carries a handler and a series view so ShutterHandler.updateShutter runs later on the Swing
 * event thread; a null view makes that call do nothing.
 */
package Viewer.Handler;

import Viewer.Gui.ViewingArea.SeriesView;

class ShutterUpdateTask implements Runnable {

    final SeriesView context;

    final ShutterHandler handler;

    ShutterUpdateTask(ShutterHandler handler, SeriesView context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        handler.updateShutter(context);
    }
}
