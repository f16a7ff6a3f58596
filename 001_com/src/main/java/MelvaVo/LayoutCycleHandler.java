/*
 * Stress handler that moves the grid selection right and then left 50 times. After each move it
 * repaints the whole root pane synchronously, so every layout change is drawn before the next one
 * starts.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import java.awt.event.ActionEvent;

class LayoutCycleHandler implements ActionHandler{
    final MainframeActions owner;

    LayoutCycleHandler(MainframeActions owner) {
        this.owner = owner;
    }

    public void handle(ActionEvent e) {
         ViewingArea viewingArea = owner.frame.getViewingArea();
         // Without a viewing area there is nothing to cycle, so the handler returns at once.
         if (viewingArea == null) {
             return;
         }
         // layout cycle
         for (int i = 0; i < 50; i++) {
             // The selection is read again before each move because navigation changes it. A null
             // selection ends the cycle early, for example after the third RIGHT move.
             SeriesView imageView = viewingArea.getSelectedSeriesView();
             if (imageView == null) {
                 return;
             }
             ((ViewingFrame)owner.frame).getViewerLayout().getGridStrategy().dispatchNavigation(imageView, ViewingAreaLayoutStrategy.LayoutNavigation.RIGHT);
             // paintImmediately draws at once instead of letting Swing merge the 100 queued
             // repaints (50 passes, two moves each) into a few.
             owner.frame.getRootPane().paintImmediately(owner.frame.getRootPane().getBounds());
             // The frame is cast to ViewingFrame for each move, so any other frame type throws
             // ClassCastException on the first navigation.
             imageView = viewingArea.getSelectedSeriesView();
             if (imageView == null) {
                 return;
             }
             ((ViewingFrame)owner.frame).getViewerLayout().getGridStrategy().dispatchNavigation(imageView, ViewingAreaLayoutStrategy.LayoutNavigation.LEFT);
             owner.frame.getRootPane().paintImmediately(owner.frame.getRootPane().getBounds());
         }
    }
}
