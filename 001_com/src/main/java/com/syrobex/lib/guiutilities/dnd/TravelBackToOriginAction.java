/*
 * Animates a drag image back along a straight line in equal steps, one per timer tick, then stops
 * the timer and runs the finishing task.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer steps that move a dropped drag image back to where the drag started, then stop the
 * timer and run the given task.
 */
class TravelBackToOriginAction implements ActionListener {

    /**
     * Number of ticks for the whole trip; the time it takes depends on the timer's delay.
     */
    private static final int STEPS = 15;

    private final DragImagePane mDragImagePane;

    private final Point mFrom;

    private final Point mTo;

    private final Runnable mRunWhenFinished;

    private int mStep;

    TravelBackToOriginAction(DragImagePane dragImagePane, Point from, Point to, Runnable runWhenFinished) {
        mDragImagePane = dragImagePane;
        mFrom = from;
        mTo = to;
        mRunWhenFinished = runWhenFinished;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        mStep++;
        // The fraction grows by one fifteenth a tick and is capped at 1: at step 5 it is 1/3, so a
        // trip from (0,0) to (30,60) is drawn at (10,20).
        double fraction = Math.min(1.0, (double) mStep / STEPS);
        int x = (int) Math.round(mFrom.x + (mTo.x - mFrom.x) * fraction);
        int y = (int) Math.round(mFrom.y + (mTo.y - mFrom.y) * fraction);
        mDragImagePane.setDragImageLocation(new Point(x, y));
        // The event source must be the javax.swing.Timer driving this action; it is stopped before
        // the task runs so no further tick moves the image.
        if (mStep >= STEPS) {
            ((Timer) event.getSource()).stop();
            mRunWhenFinished.run();
        }
    }
}
