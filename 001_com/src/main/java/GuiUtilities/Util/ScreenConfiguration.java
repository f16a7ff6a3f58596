package GuiUtilities.Util;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens the viewer uses, in monitor order, with questions about which of them a rectangle
 * spans.
 */
public class ScreenConfiguration {

    /**
     * Supplies the resolution of the screen whose top left corner is given.
     */
    public interface ScreenResolutionProvider {
        double getDPI(Point2D monitorCorner);
    }

    private final ScreenElement[] mScreens;

    private final ScreenResolutionProvider mResolutionProvider;

    public ScreenConfiguration(ScreenElement[] screens, ScreenResolutionProvider resolutionProvider) {
        mScreens = screens.clone();
        mResolutionProvider = resolutionProvider;
    }

    /**
     * The screen devices of the machine; none when running headless.
     */
    public static GraphicsDevice[] getPhysicalScreenDevices() {
        if (GraphicsEnvironment.isHeadless()) {
            return new GraphicsDevice[0];
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
    }

    public CompositeScreen getCompositeScreen() {
        return new CompositeScreen(mScreens);
    }

    public int getScreenCount() {
        return mScreens.length;
    }

    public List<Rectangle> getScreenBounds() {
        List<Rectangle> bounds = new ArrayList<Rectangle>(mScreens.length);
        for (ScreenElement screen : mScreens) {
            bounds.add(new Rectangle(screen.getBounds()));
        }
        return bounds;
    }

    public Rectangle getScreenBounds(int screenIndex) {
        return new Rectangle(mScreens[screenIndex].getBounds());
    }

    /**
     * Without a provider (no screen calibrated) 96, as the calibration provider answers for a
     * screen it has no calibration of.
     */
    public double getDPI(int screenIndex) {
        Rectangle bounds = mScreens[screenIndex].getBounds();
        if (mResolutionProvider != null) {
            return mResolutionProvider.getDPI(new Point2D.Double(bounds.x, bounds.y));
        }
        return 96.0;
    }

    /**
     * The screens that the rectangle overlaps at all.
     */
    public Rectangle[] getSpannedScreens(Rectangle r) {
        List<Rectangle> spanned = new ArrayList<Rectangle>();
        for (ScreenElement screen : mScreens) {
            if (screen.getBounds().intersects(r)) {
                spanned.add(new Rectangle(screen.getBounds()));
            }
        }
        return spanned.toArray(new Rectangle[spanned.size()]);
    }

    /**
     * The columns of screens across the rectangle: one screen per distinct left edge, counted when
     * the rectangle covers at least ratio of that screen's width.
     */
    public Rectangle[] getHorizontallySpannedScreens(Rectangle r, double ratio) {
        return getSpannedScreens(r, ratio, true);
    }

    /**
     * The rows of screens down the rectangle: one screen per distinct top edge, counted when the
     * rectangle covers at least ratio of that screen's height.
     */
    public Rectangle[] getVerticallySpannedScreens(Rectangle r, double ratio) {
        return getSpannedScreens(r, ratio, false);
    }

    private Rectangle[] getSpannedScreens(Rectangle r, double ratio, boolean horizontal) {
        List<Rectangle> spanned = new ArrayList<Rectangle>();
        List<Integer> edges = new ArrayList<Integer>();
        for (ScreenElement screen : mScreens) {
            Rectangle bounds = screen.getBounds();
            Rectangle overlap = bounds.intersection(r);
            if (overlap.isEmpty()) {
                continue;
            }
            double covered = horizontal ? (double) overlap.width / bounds.width : (double) overlap.height / bounds.height;
            Integer edge = Integer.valueOf(horizontal ? bounds.x : bounds.y);
            if (covered >= ratio && !edges.contains(edge)) {
                edges.add(edge);
                spanned.add(new Rectangle(bounds));
            }
        }
        return spanned.toArray(new Rectangle[spanned.size()]);
    }
}
