/*
 * Shows a PresenceInfoPanel in a popup beside the anchor component 500 ms after an item is
 * reported. entryAdded hides any open popup and restarts a one-shot Swing timer. When the timer
 * fires, its listener clears hideTimer and calls showFor with the mouse position, which fills the
 * panel and places the popup. entryRemoved stops the timer and hides the popup, and entryUpdated
 * does nothing.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Handles roster popups.
 */
public class RosterPopupController implements RosterEntryListener {

    private final JComponent anchor;
    private final PresenceInfoPanel content;
    private final JPopupMenu popup;
    /**
     * Package-private so PopupTimerListener can clear it when it fires. It holds the pending show
     * timer, or null.
     */
    Timer hideTimer = null;

    public RosterPopupController(JComponent component) {
        anchor = component;
        content = new PresenceInfoPanel();
        popup = createPopup(content);
    }

    @Override
    public void entryAdded(RosterItem item) {
        popup.setVisible(false);
        scheduleShow(item);
    }

    @Override
    public void entryRemoved(RosterItem item) {
        cancelTimer();
    }

    @Override
    public void entryUpdated(RosterItem item) {
        return;
    }

    private JPopupMenu createPopup(PresenceInfoPanel panel) {
        final JPopupMenu popupMenu = new PresencePopupMenu(this);
        popupMenu.setBorder(BorderFactory.createLineBorder(Color.black));
        popupMenu.setLayout(new BorderLayout());
        popupMenu.add(BorderLayout.NORTH, panel);
        return popupMenu;
    }

    private void cancelTimer() {
        if (hideTimer != null) {
            // The field stays non-null after stopping; a later stop on the same timer does no
            // harm.
            hideTimer.stop();
        }
        popup.setVisible(false);
    }

    private void scheduleShow(final RosterItem item) {
        // Stopping the earlier timer means only the most recently reported item gets a popup.
        if (hideTimer != null) {
            hideTimer.stop();
        }
        hideTimer = new Timer(500, new PopupTimerListener(this, item));
        hideTimer.setRepeats(false);
        hideTimer.start();
    }

    final void showFor(RosterItem item, Point point) {
        if (item != null) {
            updateContent(item);
            showAt(point);
        } else {
            return;
        }
    }

    private void updateContent(RosterItem item) {
        content.update(item);
    }

    private void showAt(Point point) {
        Point point1 = computePosition(point);
        popup.show(anchor, point1.x, point1.y);
    }

    private Point computePosition(Point point) {
        // Converts the point in place, so the caller's Point is changed to anchor coordinates.
        SwingUtilities.convertPointFromScreen(point, anchor);
        int i = point.y - 10;
        // Example: pointer at y 120 in anchor coordinates with a preferred width of 300 gives
        // (-300, 110). The popup's right edge then meets the anchor's left edge, 10 px above the
        // pointer.
        int j = 0 - Double.valueOf(popup.getPreferredSize().getWidth()).intValue();
        return new Point(j, i);
    }

}
