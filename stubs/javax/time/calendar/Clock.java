// Stand-in for the old ThreeTen javax.time.calendar.Clock: reads the current instant from a
// TimeSource, the system one by default.
package javax.time.calendar;

import javax.time.Instant;
import javax.time.TimeSource;

public class Clock {

    private final TimeSource mTimeSource;

    protected Clock(TimeSource timeSource) {
        mTimeSource = timeSource;
    }

    public static Clock systemDefaultZone() {
        return new Clock(TimeSource.system());
    }

    public static Clock clock(TimeSource timeSource) {
        return new Clock(timeSource);
    }

    public TimeSource getSource() {
        return mTimeSource;
    }

    public Instant instant() {
        return mTimeSource.instant();
    }
}
