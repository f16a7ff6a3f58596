package MelvaVo;

import java.util.Comparator;

final class ReaderPriorityComparator implements Comparator
{
    /* must always return 0 if o1 is o2
     * if they aren't the same then higher priority goes first*/
    public int compareByPriority( ReaderPriority o1, ReaderPriority o2 )
    {
        if( o1 == o2 )
            return 0;
        
        // Subtraction cannot overflow, because values are small and positive. A negative result
        // puts o1 first.
        return o1.priority - o2.priority;
    }

    @Override
    public int compare( Object o1, Object o2 )
    {
        return compareByPriority( (ReaderPriority)o1, (ReaderPriority)o2 );
    }
}
