/*
 * Wraps a set through Guava's ForwardingSet and caps its size. add and addAll throw
 * IllegalStateException when the cap would be passed, and every other call goes straight to the
 * delegate.
 */
package DataStructures;

import com.google.common.collect.ForwardingSet;

import java.util.Collection;
import java.util.Set;

public class BoundedSet<T> extends ForwardingSet<T> implements BoundedCollection<T>
{
    private final Set<T> mDelegate;
    private final int mMaxSize;

    public BoundedSet(Set<T> delegate, int maxSize)
    {
        mDelegate = delegate;
        // A bound of zero is accepted; the empty set then counts as full, so every add throws.
        if (maxSize < 0)
        {
            throw new IllegalArgumentException("Negative bound size not allowed");
        }
        mMaxSize = maxSize;
    }

    @Override
    public boolean isFull()
    {
        return delegate().size() == mMaxSize;
    }

    @Override
    public int availableCapacity()
    {
        return mMaxSize - mDelegate.size();
    }

    @Override
    public int getCapacity()
    {
        return mMaxSize;
    }

    @Override
    public boolean add(T element) throws IllegalStateException
    {
        if (isFull())
        {
            throw new IllegalStateException("Set is full");
        }
        return mDelegate.add(element);
    }

    @Override
    public boolean addAll(Collection<? extends T> collection) throws IllegalStateException
    {
        if (isFull())
        {
            throw new IllegalStateException("Set is full");
        }
        // The check counts the incoming collection's full size, duplicates included: with cap 3,
        // two elements held and a two-element collection that repeats one of them, the call throws
        // even though only one element would be new.
        if (collection.size() + mDelegate.size() > mMaxSize)
        {
            throw new IllegalStateException("Collection too large");
        }
        return mDelegate.addAll(collection);
    }

    @Override
    protected Set<T> delegate()
    {
        return mDelegate;
    }
}
