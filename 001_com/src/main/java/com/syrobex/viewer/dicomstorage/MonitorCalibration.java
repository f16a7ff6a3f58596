package com.syrobex.viewer.dicomstorage;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.syrobex.lib.logging.DebugManager;

import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.util.List;

/**
 * Gamma calibration of one monitor, keyed by the device ID and stored as seven "|"-separated
 * fields.
 */
public class MonitorCalibration
{
    private static final String SEPARATOR = "|";

    /** ID string of the graphics device */
    private final String id;

    private final String name;

    /** Used to determine if the monitor has been moved */
    private final int x;
    
    /** Used to determine if the monitor has been moved */
    private final int y;
    
    /** Used to determine if the monitor has been changed since the calibraion was done */
    private final int width;
    
    /** Used to determine if the monitor has been changed since the calibraion was done */
    private final int height;

    /**
     * Not final, so calibration can change after construction; a value of 0 or less means
     * uncalibrated.
     */
    private double gamma;
    
    /**
     * Built once from the constructor values and returned as-is, so a caller that mutates it
     * changes the bounds of this entry.
     */
    private final Rectangle bounds;

    public MonitorCalibration(String id, String name, int x, int y, int width, int height, double gamma)
    {
        // The id is the key in stored calibrations, so it must never be null.
        if (id == null)
            throw new IllegalArgumentException("id cannot be null");

        this.id  = id;
        this.name = name;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.gamma = gamma;
        this.bounds = new Rectangle(x, y, width, height);
    }
    
    /**
     * Check to see if the monitor has changed size since the calibration so that we can prevent invalid
     * display transforms.
     *
     * @return <code>true</code> if the monitor's postion and size matches.
     */
    public boolean matchesGeometry(final MonitorCalibration otherCalibration)
    {
        if (otherCalibration == null)
        {
            return false;
        }
        return this.x == otherCalibration.x && 
               this.y == otherCalibration.y && 
               this.width == otherCalibration.width && 
               this.height == otherCalibration.height;
    }

    /**
     * Creates an uncalibrated entry for the given monitor, or returns null if the device has no ID.
     * 
     * The index is only used to build the monitor's name (e.g. 'Monitor 1' or 'Monitor 2').
     */
    public static MonitorCalibration fromDevice(final GraphicsDevice device, final int index)
    {
        final String id = device.getIDstring();

        if (id == null)
            return null;

        final Rectangle bounds = device.getDefaultConfiguration().getBounds();

        // Gamma 0 makes the new entry uncalibrated, so it is neither saved nor loaded by
        // WorkstationPreferences.
        return new MonitorCalibration(id, "Monitor " + index, bounds.x, bounds.y, bounds.width, bounds.height, 0);
    }

    public static MonitorCalibration parseCalibration(String calibrationString) 
    {
        List parts = StringSplit.split(calibrationString, SEPARATOR);
        // Field order is id|name|x|y|width|height|gamma, matching serialize(). A name or id that
        // contains "|" yields more than seven parts, so it cannot be read back.
        if (parts.size() != 7)
        {
            DebugManager.getDefault().printError("Incorrect number of paramater("+parts.size()+") for screen calibration: "+calibrationString+". Should be "+7);
            return null;
        }

        try
        {
            // Example: "dev0|Monitor 1|0|0|1920|1080|2.2" gives a 1920x1080 monitor at (0, 0) with
            // gamma 2.2.
            return new MonitorCalibration((String) parts.get(0), (String) parts.get(1), 
                    Integer.parseInt((String) parts.get(2)), Integer.parseInt((String) parts.get(3)),
                    Integer.parseInt((String) parts.get(4)), Integer.parseInt((String) parts.get(5)),
                    Double.parseDouble((String) parts.get(6)));
        }
        catch(NumberFormatException exception)
        {
            DebugManager.getDefault().printException("Invalid screen calibration: " + calibrationString, exception);
            return null;
        }
    }

    public String serialize()
    {
        // Must keep the same field order as parseCalibration.
        return StringJoin.arrayJoin(new Object[] {id, name, Integer.valueOf(x), Integer.valueOf(y), 
                                    Integer.valueOf(width), Integer.valueOf(height), Double.valueOf(gamma)}, SEPARATOR);
    }

    public String getMonitorId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public double getGamma()
    {
        return gamma;
    }

    public void setGamma(double gamma)
    {
        this.gamma = gamma;
    }
    
    
    public Rectangle getBounds()
    {
        return bounds;
    }

    public boolean isCalibrated() 
    {
        return (gamma > 0);
    }

    @Override
    public String toString()
    {
        return "Monitor( " + id + " ): " + width + "x" + height + " at (" + x + ", " + y + ")";
    }
}
