/*
 * Holds a closed interval of doubles that may also be unset, and grows it from single values or
 * other ranges or shrinks it by intersection. The isSet flag, not the bounds, tells whether the
 * range holds anything; an unset range keeps both bounds at 0.
 */
package com.syrobex.tools.lib.math;

public class DoubleRange
{
    public DoubleRange()
    {
        clearRange();
    }

    public DoubleRange(double minRange, double maxRange)
    {
        // Bounds given in either order are swapped so that minimum never exceeds maximum, e.g. (5,
        // 2) becomes [2, 5].
        mIsSet = true;
        if (minRange <= maxRange)
        {
            mMinimum = minRange;
            mMaximum = maxRange;
        }
        else
        {
            mMinimum = maxRange;
            mMaximum = minRange;
        }
    }

    public void clearRange()
    {
        mIsSet = false;
        mMinimum = 0;
        mMaximum = 0;
    }

    public boolean isRangeSet()
    {
        return mIsSet;
    }

    public double getMinimum()
    {
        return mMinimum;
    }

    public double getMaximum()
    {
        return mMaximum;
    }

    /**
     * An unset range or a single point gives 0.
     */
    public double getWidth()
    {
        return mMaximum-mMinimum;
    }

    public void updateRange(Double val)
    {
        if (val == null)
        {
            return;
        }
        updateRange(val.doubleValue());
    }

    public void updateRange(double val)
    {
        // The first value seeds both bounds; later values only widen them, e.g. adding 3, then 7,
        // then 5 gives [3, 7].
        if (!mIsSet)
        {
            mMinimum = val;
            mMaximum = val;
            mIsSet = true;
        }
        else
        {
            if (val < mMinimum)
            {
                mMinimum = val;
            }
            if (val > mMaximum)
            {
                mMaximum = val;
            }
        }
    }

    public void updateRange(DoubleRange range)
    {
        // An unset argument is not checked here, so its zero bounds are merged in as if they were
        // real values.
        if (!mIsSet)
        {
            mMinimum = range.getMinimum();
            mMaximum = range.getMaximum();
            mIsSet = true;
        }
        else
        {
            double min = range.getMinimum();
            double max = range.getMaximum();
            if (min < mMinimum)
            {
                mMinimum = min;
            }
            if (max > mMaximum)
            {
                mMaximum = max;
            }
        }
    }

    public void intersect(DoubleRange range)
    {
        // Intersecting with an unset range empties this one, while an unset receiver stays unset
        // whatever the argument is.
        if (!range.isRangeSet())
        {
            clearRange();
        }
        else if (isRangeSet())
        {
            // Each bound moves inward only, e.g. [0, 10] with [5, 20] becomes [5, 10].
            if (range.getMaximum() < mMaximum)
            {
                mMaximum = range.getMaximum();
            }
            if (range.getMinimum() > mMinimum)
            {
                mMinimum = range.getMinimum();
            }
            // Disjoint ranges cross over, e.g. [0, 1] with [2, 3] gives minimum 2 and maximum 1,
            // and are then cleared.
            if (mMaximum < mMinimum)
            {
                clearRange();
            }
        }
    }

    public String toString()
    {
        if (isRangeSet())
        {
            return "DoubleRange [" + mMinimum + "," + mMaximum + "]";
        }
        else
        {
            return "DoubleRange not set";
        }
    }

    double mMinimum;
    double mMaximum;
    boolean mIsSet;
}
