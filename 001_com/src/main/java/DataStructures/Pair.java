/*
 * Holds two values of any types; equality and hash code treat two null values as equal to each
 * other.
 */
package DataStructures;

/**
 * An immutable pair of values; equal to another pair whose two values are equal.
 */
public class Pair<F, S>
{
    private final F mFirst;
    private final S mSecond;

    public Pair(F first, S second)
    {
        mFirst = first;
        mSecond = second;
    }

    public static <F, S> Pair<F, S> newPair(F first, S second)
    {
        return new Pair<F, S>(first, second);
    }

    public F getFirst()
    {
        return mFirst;
    }

    public S getSecond()
    {
        return mSecond;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Pair))
        {
            return false;
        }
        Pair other = (Pair) obj;
        // Any Pair is accepted whatever its type arguments, so a Pair<String, Integer> can equal a
        // Pair<Object, Object> that holds the same values.
        return (mFirst == null ? other.mFirst == null : mFirst.equals(other.mFirst))
                && (mSecond == null ? other.mSecond == null : mSecond.equals(other.mSecond));
    }

    @Override
    public int hashCode()
    {
        // For example, values hashing to 1 and 2 give 31 * 1 + 2 = 33, and a null value counts as
        // 0.
        return 31 * (mFirst == null ? 0 : mFirst.hashCode()) + (mSecond == null ? 0 : mSecond.hashCode());
    }

    @Override
    public String toString()
    {
        return "(" + mFirst + ", " + mSecond + ")";
    }
}
