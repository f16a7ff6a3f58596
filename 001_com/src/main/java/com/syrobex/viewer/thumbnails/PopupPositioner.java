/*
 * Shows a GridPanel of the main frame's viewing area in the popup layer of a thumbnail's window,
 * and removes it on hide. show first calls shouldShow, which needs the popup preference on and the
 * viewing area spread over at least the configured minimum number of screens. The static
 * positionPopup then fits the popup below a placement component on the thumbnail's screen.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.GridPanel;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Layout.LayoutGridUtils;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.ViewerSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

public class PopupPositioner {

    private static final int OFFSET = 12;

    private static final int GAP_Y = 15;

    private final BaseViewerFrame mainframe;
    /**
     * Set by show and cleared by hide; null while no popup is shown.
     */
    private GridPanel popup;

    public PopupPositioner(BaseViewerFrame inMainframe) {
        this.mainframe = inMainframe;
    }

    public void show(Point thumbnailLocation, Component owner) {
        if (!shouldShow(mainframe)) {
            return;
        }

        RootPaneContainer window = (RootPaneContainer) SwingUtilities.getWindowAncestor(owner);
        Rectangle bounds = LayoutGridUtils.INSTANCE.getScreenInfo().getScreenBounds(thumbnailLocation);
        // The panel gets the larger of the screen's width and height, e.g. 1920 for a 1920x1080
        // screen.
        popup = new GridPanel(mainframe.getViewingArea(), (int) Math.max(bounds.getWidth(), bounds.getHeight()));
        positionPopup(popup, mainframe, thumbnailLocation, owner);
        window.getRootPane().getLayeredPane().add(popup, JLayeredPane.POPUP_LAYER);
        popup.setVisible(true);
    }

    /**
     * @param content popup window.
     * @param container the rectangle in which the popup should be laid out.
     * @param thumbnail the location of the popup source; the popup is centered horizontally on it.
     * @param placement component right below which the popup is laid out.
     */
    public static void positionPopup(Container content, Container container, Point thumbnail, Component placement) {
        Point containerLocation = container.getLocation();
        Rectangle layoutRect = new Rectangle(containerLocation, container.getSize());
        Rectangle screenBounds = LayoutGridUtils.INSTANCE.getScreenInfo().getScreenBounds(thumbnail);
        Rectangle screenRect = screenBounds.intersection(layoutRect);

        // Inset by 12 on each side only when both dimensions exceed 24, so a tiny area is never
        // turned negative; a 1920x1080 area at the origin becomes (12,12,1896,1056).
        if (screenRect.getWidth() > OFFSET * 2 && screenRect.getHeight() > OFFSET * 2) {
            screenRect.x += OFFSET;
            screenRect.y += OFFSET;
            screenRect.width -= 2 * OFFSET;
            screenRect.height -= 2 * OFFSET;
        }

        Rectangle popupBounds = new Rectangle(content.getPreferredSize());

        // Width-to-height ratio kept through both shrinks below, so the popup scales without
        // distortion.
        double ratio = popupBounds.getWidth() / popupBounds.getHeight();

        popupBounds.y = (int) (placement.getLocationOnScreen().getY() + placement.getHeight() + GAP_Y);

        // Example: preferred 800x600 at y 600 overflows a bottom of 1068, so height becomes 468
        // and width 468*1.333=624; the second shrink follows only if that width still exceeds the
        // area.
        if (popupBounds.getMaxY() > screenRect.getMaxY()) {
            popupBounds.height = (int) (screenRect.getMaxY() - popupBounds.getY());
            popupBounds.width = (int) (popupBounds.getHeight() * ratio);
        }

        if (popupBounds.getWidth() > screenRect.getWidth()) {
            popupBounds.width = screenRect.width;
            popupBounds.height = (int) (popupBounds.getWidth() / ratio);
        }

        popupBounds.x = thumbnail.x - (int)(popupBounds.getWidth() / 2);
        // Centers on thumbnail.x and then clamps into the area; with thumbnail.x 100 and width
        // 624, x is -212 and is clamped up to 12.
        popupBounds.x = (int) Math.min(Math.max(popupBounds.x, screenRect.x),
          screenRect.getMaxX() - popupBounds.getWidth());

        Point locationOnContainer = new Point(popupBounds.getLocation());
        // The bounds were built in screen coordinates; setBounds needs them relative to the
        // container.
        SwingUtilities.convertPointFromScreen(locationOnContainer, container);
        popupBounds.setLocation(locationOnContainer);

        content.setBounds(popupBounds);
    }

    public void hide() {
        if (popup == null) {
            return;
        }

        if (popup.getParent() != null) {
            popup.getParent().remove(popup);
        }

        popup.hideAndReset();
        popup = null;
    }

    private static boolean shouldShow(BaseViewerFrame inMainframe) {
        ViewerSession session = inMainframe.getSession();
        RoamingPreferenceManager preferences = session.getPreferences();

        if (!preferences.isPopupEnabled()) {
            return false;
        }
        return countSpannedScreens(inMainframe) >= preferences.getMinScreens();
    }

    private static int countSpannedScreens(BaseViewerFrame inMainframe) {
        ViewingArea grid = inMainframe.getViewingArea();
        Rectangle bounds = grid.getPanel().getBounds();
        Point location = bounds.getLocation();
        SwingUtilities.convertPointToScreen(location, grid.getPanel());
        bounds.setLocation(location);

        return LayoutGridUtils.INSTANCE.getScreenInfo().getSpannedScreens(bounds, 0.5, 0.0).length;
    }
}
