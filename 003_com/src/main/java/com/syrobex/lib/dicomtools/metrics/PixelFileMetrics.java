/*
 * Collects timings and byte counts for reading and writing pixel files. It has paired
 * started/finished calls for the I/O phases and the whole-image phases, running totals of the data
 * moved, and getters for the cumulative times. NULL_METRICS is a ready-made instance that ignores
 * every call and reports zero for every total.
 */
package com.syrobex.lib.dicomtools.metrics;

/**
 * Interface for collecting read and write I/O times and amounts of data.
 */
public interface PixelFileMetrics
{
    void writeIOStarted();

    void writeIOFinished();

    void readIOStarted();

    void readIOFinished();

    void writeImageStarted();

    void writeImageFinished();

    void readImageStarted();

    void readImageFinished();

    /**
     * Amounts are added per call as int, while getDataWritten and getDataRead return the totals as
     * long.
     */
    void addDataWritten( int numBytes );

    void addDataRead( int numBytes );

    long getDataWritten();

    long getDataRead();

    /**
     * Returns the cumulative time for writing images.
     */
    long getCumulativeWriteImageTime();

    /**
     * Write-side I/O time, kept separate from the whole-image write time returned by
     * getCumulativeWriteImageTime.
     */
    long getCumulativeWriteIOTime();

    /**
     * Returns the cumulative time for reading images.
     */
    long getCumulativeReadImageTime();

    long getCumulativeReadIOTime();

    /**
     * Every method of this shared instance does nothing and every getter returns 0L, so its totals
     * stay zero however many calls are made.
     */
    PixelFileMetrics NULL_METRICS = new PixelFileMetrics()
    {
        @Override
        public void writeIOStarted()
        {
        }

        @Override
        public void writeImageStarted()
        {
        }

        @Override
        public void writeIOFinished()
        {
        }

        @Override
        public void writeImageFinished()
        {
        }

        @Override
        public void addDataWritten( int numBytes )
        {
        }

        @Override
        public long getDataWritten()
        {
            return 0L;
        }

        @Override
        public void readImageFinished()
        {
        }

        @Override
        public void readImageStarted()
        {
        }

        @Override
        public void addDataRead( int numBytes )
        {
        }

        @Override
        public long getDataRead()
        {
            return 0L;
        }

        @Override
        public void readIOFinished()
        {
        }

        @Override
        public void readIOStarted()
        {
        }

        @Override
        public long getCumulativeReadIOTime()
        {
            return 0L;
        }

        @Override
        public long getCumulativeReadImageTime()
        {
            return 0L;
        }

        @Override
        public long getCumulativeWriteIOTime()
        {
            return 0L;
        }

        @Override
        public long getCumulativeWriteImageTime()
        {
            return 0L;
        }
    };
}
