/*
 * Describes one display by id, name, screen position, size and a pixel size, where a pixel size
 * above zero marks the display as calibrated. create() builds an uncalibrated entry from a
 * GraphicsDevice, while toConfigString() and parseMonitorConfig() turn an entry into seven
 * "|"-separated fields and back for storage in the workstation config. Only the pixel size can
 * change after construction, and isLogicallyTheSame() matches displays by geometry alone.
 */
package com.syrobex.viewer.dicomstorage;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.DebugManager;

import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.util.List;

public class Monitor {

    private final String mId;
    private final String mName;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    /**
     * Not final because calibration is set later through setPixelSize(); zero or a negative value
     * means uncalibrated.
     */
    private double mPixelSize;
    private final Rectangle mBounds;

    private static final String SEPARATOR = "|";

    public Monitor(String id, String name, int x, int y, int width, int height, double pixelSize) {
        // The id is the key under which WorkstationConfig stores and looks up calibrations, so it
        // must be present; the name may be null.
        if (id == null) {
            throw new IllegalArgumentException("id cannot be null");
        }

        mId = id;
        mName = name;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mPixelSize = pixelSize;
        mBounds = new Rectangle(x, y, width, height);
    }

    /** Compare two monitor configurations so the same monitor can be recognized.
     * Note: the pixel size is not compared, only the position and dimensions. */
    public boolean isLogicallyTheSame(Monitor other) {
        if (other == null) {
            return false;
        }
        return mX == other.mX && mY == other.mY && mWidth == other.mWidth && mHeight == other.mHeight;
    }

    public static Monitor create(GraphicsDevice gd, int index) {
        String id = gd.getIDstring();
        // Devices without an id string yield null; a created Monitor has pixel size 0, so
        // isCalibrated() is false until a size is set.
        if (id == null) {
            return null;
        }
        Rectangle defaultBounds = gd.getDefaultConfiguration().getBounds();
        return new Monitor(id, "Monitor " + index, //$NON-NLS-1$
                defaultBounds.x, defaultBounds.y, defaultBounds.width, defaultBounds.height, 0);
    }

    public static Monitor parseMonitorConfig(String configString) {
        int paramCount = 7;
        List<String> params = StringSplit.split(configString, SEPARATOR);
        // Fields must come in toConfigString() order: id, name, x, y, width, height, pixel size.
        // For example "A|Left|0|0|1920|1080|0.25" gives width 1920, height 1080 and pixel size
        // 0.25, while six or eight fields are logged and give null.
        if (params.size() != paramCount) {
            DebugManager.getDefault().printError("Incorrect number of paramater(" + params.size() + ") for screen calibration: " //$NON-NLS-1$ //$NON-NLS-2$
                    + configString + ". Should be " + paramCount);
            return null;
        }

        // Any non-numeric coordinate, size or pixel size also ends in null rather than a partial
        // Monitor.
        try {
            return new Monitor(params.get(0),
                    params.get(1),
                    Integer.parseInt(params.get(2)),
                    Integer.parseInt(params.get(3)),
                    Integer.parseInt(params.get(4)),
                    Integer.parseInt(params.get(5)),
                    Double.parseDouble(params.get(6)));
        } catch (NumberFormatException e) {
            DebugManager.getDefault().printException("Invalid screen calibration: " + configString, e); //$NON-NLS-1$
        }
        return null;
    }

    public String toConfigString() {
        return StringJoin.arrayJoin(new Object[] { mId, mName, mX, mY, mWidth, mHeight, mPixelSize }, SEPARATOR);
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public double getPixelSize() {
        return mPixelSize;
    }

    public void setPixelSize(double dpi) {
        mPixelSize = dpi;
    }

    public Rectangle getBounds() {
        return mBounds;
    }

    public boolean isCalibrated() {
        return mPixelSize > 0;
    }

    @Override
    public String toString() {
        return "Monitor( " + mId + " ): " + mWidth + "x" + mHeight + " at (" + mX + ", " + mY + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }
}
