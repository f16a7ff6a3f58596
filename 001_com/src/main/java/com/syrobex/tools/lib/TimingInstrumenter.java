/*
 * Times each enter-to-leave span with a stopwatch and collects the spans as samples in a running
 * statistics object, so enter must precede each leave.
 */
package com.syrobex.tools.lib;

import TimeUtilities.StopWatch;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

public class TimingInstrumenter implements CodeInstrumenter
{
    private final StopWatch mStopWatch = new StopWatch();
    private final DescriptiveStatistics mStatistics = DescriptiveStatistics.newInstance();
    
    public void enter()
    {
        mStopWatch.start();
    }

    public void leave()
    {
        // The interval that stop returns becomes one sample.
        final long interval = mStopWatch.stop();
        mStatistics.addValue(interval);
    }
    
    public DescriptiveStatistics getStatistics()
    {
        return mStatistics;
    }
}
