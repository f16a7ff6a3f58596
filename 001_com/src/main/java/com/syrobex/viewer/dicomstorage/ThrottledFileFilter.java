package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.io.FileFilter;

/** File filter that will ensure that os doesn't pause due to cpu/disk intensive file filter */
class ThrottledFileFilter implements FileFilter
{
    // Speed Ratio configured to a conservative, heavy throttle
    private static final double SPEED_RATIO = 1.0;

    long lastCallMillis;
    
    private FileFilter filter;
    
    public ThrottledFileFilter(FileFilter filter)
    {
        this.lastCallMillis = System.currentTimeMillis();
        this.filter = filter;
    }

    public boolean accept(File file)
    {
        long newTimeMillis = System.currentTimeMillis();
        // Example: the last call ended 40 ms ago, so this call sleeps 40 ms, then delegates.
        long sleepTime = (long) (SPEED_RATIO * (newTimeMillis - lastCallMillis));
        
        try { Thread.sleep(sleepTime); } catch (InterruptedException e) {}
        
        lastCallMillis = System.currentTimeMillis();
        // A null delegate accepts every file.
        return (filter == null || filter.accept(file));
    }

}
