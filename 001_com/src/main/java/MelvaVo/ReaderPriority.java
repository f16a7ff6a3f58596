/*
 * Defines nine fixed reader priority levels as constants. They are compared by number through a
 * shared comparator in which a smaller number ranks higher. Equality and hash code depend only on
 * the number, so the description serves display only. The private constructor rejects non-positive
 * numbers.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

import java.util.Comparator;

/**
 * Priority levels are a way to categorise the importance of stream readers. Level 1 is
 * the highest priority, higher priority readers get addressed before lower priority readers.
 */
public final class ReaderPriority implements Comparable
{
    /**
     * Level 2 is not used; the next level defined is 3.
     */
    public static final ReaderPriority visibleImagePriority = new ReaderPriority(
            1, "Visible viewing area image");
    
    //smaller values have higher priorities (1 is the highest)
    public static final ReaderPriority focusedSelectedPriority = new ReaderPriority(
            3, "Focused viewing frame selected series");
    
    public static final ReaderPriority focusedVisiblePriority = new ReaderPriority(
            4, "Focused viewing frame visible series");
    public static final ReaderPriority focusedInvisiblePriority = new ReaderPriority(
            5,"Focused viewing frame invisible series");
    
    public static final ReaderPriority selectedSeriesPriority = new ReaderPriority(
            6,"Selected series");
    
    public static final ReaderPriority visibleSeriesPriority = new ReaderPriority(
            7,"Visible viewing area series");
    
    public static final ReaderPriority invisibleSeriesPriority = new ReaderPriority(
            8,"Invisible series");
    
    public static final ReaderPriority exportedSeriesPriority = new ReaderPriority(
            9,"Exported series");
    
    public static final ReaderPriority backgroundTaskPriority = new ReaderPriority(
            10,"Background task");
    
    /**
     * Listed from highest to lowest, so the first and last entries give highest and lowest; any
     * new level must keep this order.
     */
    private static final ReaderPriority[] priorities =
    {
        visibleImagePriority,
        focusedSelectedPriority,
        focusedVisiblePriority,
        focusedInvisiblePriority,
        selectedSeriesPriority,
        visibleSeriesPriority,
        invisibleSeriesPriority,
        exportedSeriesPriority,
        backgroundTaskPriority
    };

    /**
     * These must stay below the array declaration, since static fields initialise in textual
     * order. highest is level 1 and lowest is level 10.
     */
    public static final ReaderPriority highest = priorities[0];
    public static final ReaderPriority lowest = priorities[priorities.length-1];
    
    public final static Comparator PRIORITY_ORDER = new ReaderPriorityComparator();

    /*
     * 1 is the highest priority.
     */
    final int priority;
    private final String description;
    
    private ReaderPriority( int aPriority, String aDescription )
    {
        // Rejects zero and negative numbers with IllegalArgumentException; 0 fails while 1 passes.
        Preconditions.checkArgument( aPriority > 0, "Priority must be a non-zero positive integer" );
        this.priority = aPriority;
        this.description = aDescription;
    }
    
    @Override
    public String toString()
    {
        return "Priority:" + priority + "(" + description + ")";
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the number feeds the hash, matching equals; level 3 hashes to 31 + 3 = 34.
        result = prime * result + priority;
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( this == obj ) 
            return true;
        if ( obj == null ) 
            return false;
        if ( getClass() != obj.getClass() ) 
            return false;
        final ReaderPriority other = (ReaderPriority)obj;
        if ( priority != other.priority ) 
            return false;
        return true;
    }

    public int comparePriority( ReaderPriority other )
    {
        // Delegates to PRIORITY_ORDER, which returns this number minus the other; a negative
        // result means this priority ranks higher.
        return PRIORITY_ORDER.compare( this, other );
    }
    
    public boolean isHigherThan( ReaderPriority other )
    {
        // Level 1 against level 3, for example, gives -2, so level 1 is higher.
        return PRIORITY_ORDER.compare( this, other ) < 0;
    }

    @Override
    public int compareTo( Object other )
    {
        // The cast lets Comparable users such as a TreeSet sort priorities; any other type throws
        // ClassCastException.
        return comparePriority( (ReaderPriority)other );
    }
}
