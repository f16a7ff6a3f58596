/*
 * A collection with a fixed capacity that reports how much room is left.
 */
package DataStructures;

import java.util.Collection;

public interface BoundedCollection<E> extends Collection<E>
{
    boolean isFull();
    int availableCapacity();
    int getCapacity();
}
