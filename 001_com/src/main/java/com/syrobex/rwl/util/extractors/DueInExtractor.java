/*
 * Computes how long remains until an order's preliminary due date, measured against an injectable
 * clock. It wraps the signed millisecond difference and a fixed warning period in a DueInObject.
 */
package com.syrobex.rwl.util.extractors;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.DueInObject;

import java.util.Date;

public class DueInExtractor implements WorklistOrderComparableExtractor {
    private static final long WARNING_PERIOD_IN_MINUTES = 15;

    private final TimeProvider mTimeProvider;

    public DueInExtractor() {
        // The public constructor uses the default clock, while the package-private one accepts any
        // TimeProvider.
        this(TimeProvider.DEFAULT);
    }

    DueInExtractor(final TimeProvider timeProvider) {
        mTimeProvider = timeProvider;
    }

    @Override
    public DueInObject extractValue(final WorklistOrder worklistOrder) {
        final Date preliminaryDueInTime =
                worklistOrder.getProperty(WorklistOrder.PreliminaryDueInDate);

        if (preliminaryDueInTime == null) {
            return DueInObject.UNKNOWN_DUE_DATE;
        }

        // The difference is negative once the due date has passed: due at 10:00 with the clock at
        // 10:05 gives -300000.
        final long dueInMillis = preliminaryDueInTime.getTime() - mTimeProvider.getCurrentTime();
        return new DueInObject(dueInMillis, WARNING_PERIOD_IN_MINUTES);
    }
}
