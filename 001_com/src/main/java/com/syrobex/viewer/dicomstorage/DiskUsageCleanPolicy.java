package com.syrobex.viewer.dicomstorage;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.io.File;

/**
 * An base implementation of the <code>DiskCleanPolicy</code> interface which uses disk usage to determine which files to remove.
 */
public abstract class DiskUsageCleanPolicy implements DiskCleanPolicy 
{
    // the following members can be accessed from multiple threads
    
    private volatile double m_highWatermark = 0.75;
    private volatile double m_lowWatermark = 0.50;

    /**
     * Defines the policy or trigger a cleaning episode, which starts when the disk usage exceeds the high watermark and continues until it falls below the low watermark.
     *
     * @param low The low watermark as a fraction.
     * @param high The high watermark as a fraction.
     */
    public void setWatermarks(final double low, final double high)
    {
        // A low watermark above the high one is only logged and is still applied.
        if (low > high) 
        {
            DebugManager.getDefault().printError("Low watermark " + low + " is greater than the high watermark " + high);
        }
        
        m_lowWatermark = low;
        m_highWatermark = high;
    }

    /** 
     * Implementation of <code>DiskCleanPolicy.needsCleaning()</code> based on the disk usage.
     */
    public boolean needsCleaning(final File dicomCacheDir)
    {
        // A null directory never triggers cleaning, and isBelowLowWatermark treats it as already
        // low, so no deletion follows.
        if (dicomCacheDir == null)
        {
        	return false;
        }
        else
        {
        	// Inclusive: usage exactly at the high watermark starts a pass.
        	return (SystemUtilities.getDiskUsageFraction(dicomCacheDir.getAbsolutePath()) >= m_highWatermark);
        }
    }

    /** 
     * Implementation of <code>DiskCleanPolicy.isBelowLowWatermark()</code> based on the disk usage.
     */
    public boolean isBelowLowWatermark(final File dicomCacheDir)
    {
        if (dicomCacheDir == null)
        {
        	return true;
        }
        else
        {
        	// Strict: usage exactly at the low watermark keeps deleting.
        	return (SystemUtilities.getDiskUsageFraction(dicomCacheDir.getAbsolutePath()) < m_lowWatermark);
        }
    }
}
