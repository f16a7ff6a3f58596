// Stand-in for the old ThreeTen javax.time.TimeSource: a source of the current instant, with the
// system clock as the standard one.
package javax.time;

public abstract class TimeSource {

    private static final TimeSource SYSTEM = new TimeSource() {
        @Override
        public Instant instant() {
            return Instant.ofEpochMillis(System.currentTimeMillis());
        }
    };

    protected TimeSource() {
    }

    public static TimeSource system() {
        return SYSTEM;
    }

    public abstract Instant instant();

    public long millis() {
        return instant().toEpochMillisLong();
    }
}
