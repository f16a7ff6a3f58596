package DataTransformation;

import java.util.Collection;
import java.util.Iterator;

/**
 * Conversions between collections and arrays.
 */
public final class Transform
{
    private Transform()
    {
    }

    /**
     * Returns the Integers of the collection as an int array, in iteration order.
     */
    public static int[] getArrayFromIntegerCollection(Collection integers)
    {
        int[] array = new int[integers.size()];
        int index = 0;
        for (Iterator i = integers.iterator(); i.hasNext();)
        {
            array[index++] = ((Integer) i.next()).intValue();
        }
        return array;
    }
}
