/*
 * Turns right-button vertical drags and wheel turns on a component into step counts for a
 * StackListener. A right press records the screen anchor, hides the cursor and resets the
 * remainder. Each drag converts vertical movement into whole steps and moves the pointer back to
 * the anchor, so movement is always measured from the same point. Release moves the pointer back
 * once more and restores the saved cursor. All pointer moves go through one shared robot, which
 * falls back to a do-nothing robot when creation fails.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.GuiUtilities.BaseRobot;
import GuiUtilities.Util.GuiUtilities.SwingRobot;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ThumbnailStackingHandler implements MouseListener, MouseMotionListener, MouseWheelListener {
    /**
     * Ten pixels of vertical drag make one step.
     */
    private static final double PIXELS_PER_STEP = 10.0;
    /**
     * Static, so a single robot serves every installed handler.
     */
    private static final BaseRobot robot = createRobot();

    private final StackListener listener;

    private Point anchorPoint;
    private Cursor savedCursor;
    /**
     * Pixels left over below one step; they carry into the next drag so that small movements still
     * add up.
     */
    private int remainder;

    /**
     * Registers a single handler as mouse, motion and wheel listener. A null listener makes the
     * constructor throw.
     */
    public static void install(JComponent component, StackListener listener) {
        Preconditions.checkNotNull(component);
        ThumbnailStackingHandler mouseHandler = new ThumbnailStackingHandler(listener);
        component.addMouseListener(mouseHandler);
        component.addMouseMotionListener(mouseHandler);
        component.addMouseWheelListener(mouseHandler);
    }

    private ThumbnailStackingHandler(StackListener listener) {
        this.listener = Preconditions.checkNotNull(listener);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        Component component = event.getComponent();
        // The anchor is set only by a right press; until one happens, drags and releases are
        // ignored.
        anchorPoint = event.getLocationOnScreen();
        savedCursor = component.getCursor();
        remainder = 0;
        component.setCursor(GuiUtilities.getBlankCursor());
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (anchorPoint == null || !SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        moveMouseToAnchor();
        event.getComponent().setCursor(savedCursor);
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (anchorPoint == null || !SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        int steps = computeSteps(event.getLocationOnScreen());
        // Zero steps are not reported, but the pointer is still reset and the remainder is kept.
        if (steps != 0) {
            listener.onStep(steps);
        }
        moveMouseToAnchor();
    }

    private int computeSteps(Point location) {
        // Example: remainder 4 plus a 27-pixel move gives 31, so 3 steps with remainder 1. Upward
        // moves are negative: -15 gives -1 step and remainder -5, because the int cast truncates
        // toward zero.
        int total = remainder + verticalDelta(location);
        int steps = (int)(total / PIXELS_PER_STEP);
        remainder = (int)(total - steps * PIXELS_PER_STEP);
        return steps;
    }

    private int verticalDelta(Point location) {
        return location.y - anchorPoint.y;
    }

    private void moveMouseToAnchor() {
        robot.mouseMove(anchorPoint.x, anchorPoint.y);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        // Wheel rotation is passed straight through, with no remainder and no button check.
        listener.onStep(event.getWheelRotation());
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        // NOOP
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // NOOP
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // NOOP
    }

    @Override
    public void mouseExited(MouseEvent event) {
        // NOOP
    }

    /**
     * Runs once at class initialisation. On AWTException it logs a warning and uses NoOpRobot, so
     * steps are still reported but the pointer is not moved back.
     */
    private static BaseRobot createRobot() {
        try {
            return new SwingRobot();
        } catch (AWTException e) {
            DebugUtilities.printWarning("Failed to create robot for thumbnail stacking handler - "
                    + "thumbnail stacking may not function properly ");
            return new NoOpRobot();
        }
    }
}
