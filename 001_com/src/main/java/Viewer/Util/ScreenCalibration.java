package Viewer.Util;

import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

/**
 * Calibration data for one physical screen.
 */
public interface ScreenCalibration{

    /**
     * Screen bounds in desktop coordinates; used to match a calibration to a screen.
     */
    public Rectangle getBounds();

    /**
     * Returns the Dimension of the part of the screen visible. For a
     * rectilinear display - this should not be influenced by orientation. ie.
     * if a screen is 1600 visible pixels wide - it should always return 1600.
     * (Whether the user has it in portrait or landscape)
     */
    public Dimension2D getActiveSize();

    /**
     * Returns the relative size of a pixel in the screen. In units: millimeters
     * per pixel
     */
    public double getDotPitch();

}
