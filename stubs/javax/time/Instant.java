// Stand-in for the old ThreeTen (JSR-310 draft) javax.time.Instant, which no registry serves: the
// members this project calls, handing on to java.time.Instant.
package javax.time;

/**
 * Wraps a java.time.Instant and passes calls to it. now reads the system TimeSource, so it has
 * only millisecond precision, and toInstant returns this same object.
 */
public final class Instant implements Comparable<Instant> {

    private final java.time.Instant mInstant;

    private Instant(java.time.Instant instant) {
        mInstant = instant;
    }

    public static Instant now() {
        return TimeSource.system().instant();
    }

    public static Instant ofEpochMillis(long epochMillis) {
        return new Instant(java.time.Instant.ofEpochMilli(epochMillis));
    }

    public static Instant ofEpochSeconds(long epochSeconds, long nanoAdjustment) {
        return new Instant(java.time.Instant.ofEpochSecond(epochSeconds, nanoAdjustment));
    }

    public Instant plusSeconds(long seconds) {
        return new Instant(mInstant.plusSeconds(seconds));
    }

    public Instant plusNanos(long nanos) {
        return new Instant(mInstant.plusNanos(nanos));
    }

    public long getEpochSeconds() {
        return mInstant.getEpochSecond();
    }

    public int getNanoOfSecond() {
        return mInstant.getNano();
    }

    public long toEpochMillisLong() {
        return mInstant.toEpochMilli();
    }

    public Instant toInstant() {
        return this;
    }

    java.time.Instant toJavaInstant() {
        return mInstant;
    }

    @Override
    public int compareTo(Instant other) {
        return mInstant.compareTo(other.mInstant);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Instant && mInstant.equals(((Instant) other).mInstant);
    }

    @Override
    public int hashCode() {
        return mInstant.hashCode();
    }

    @Override
    public String toString() {
        return mInstant.toString();
    }
}
