// Stand-in for the old ThreeTen javax.time.Duration: the members this project calls, handing on
// to java.time.Duration.
package javax.time;

/**
 * Wraps a java.time.Duration and passes every call to it, so ordering, equality and text all
 * follow java.time.
 */
public final class Duration implements Comparable<Duration> {

    private final java.time.Duration mDuration;

    private Duration(java.time.Duration duration) {
        mDuration = duration;
    }

    public static Duration between(Instant startInclusive, Instant endExclusive) {
        return new Duration(java.time.Duration.between(startInclusive.toJavaInstant(), endExclusive.toJavaInstant()));
    }

    public static Duration ofMillis(long millis) {
        return new Duration(java.time.Duration.ofMillis(millis));
    }

    public long toMillisLong() {
        return mDuration.toMillis();
    }

    @Override
    public int compareTo(Duration other) {
        return mDuration.compareTo(other.mDuration);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Duration && mDuration.equals(((Duration) other).mDuration);
    }

    @Override
    public int hashCode() {
        return mDuration.hashCode();
    }

    @Override
    public String toString() {
        return mDuration.toString();
    }
}
