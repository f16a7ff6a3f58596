/*
 * Makes reader and priority pairs sortable. Pairs order by priority with the highest first, then
 * by reader name, then by reader hash code. Equality compares both parts.
 */
package MelvaVo;

/**
 * Pairs a stream reader with the priority resolved for it.
 */
public class PrioritizedReader implements Comparable
{
    private final ReaderPriority priority;
    private final StreamReader reader;

    public PrioritizedReader( StreamReader aReader, ReaderPriority aPriority)
    {
        reader = aReader;
        priority = aPriority;
    }

    public ReaderPriority getPriority()
    {
        return priority;
    }

    public StreamReader getReader()
    {
        return reader;
    }
    
    @Override
    public String toString()
    {
        return "[" + priority + ", " + reader + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hash code and equality both use the priority and the reader, each null-tolerant, so the
        // two stay consistent.
        result = prime * result + ((priority == null) ? 0 : priority.hashCode());
        result = prime * result + ((reader == null) ? 0 : reader.hashCode());
        return result;
    }

    @Override
    public boolean equals( Object obj )
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        final PrioritizedReader other = (PrioritizedReader)obj;
        if(priority == null)
        {
            if(other.priority != null)
                return false;
        }
        else if(!priority.equals( other.priority ))
            return false;
        if(reader == null)
        {
            if(other.reader != null)
                return false;
        }
        else if(!reader.equals( other.reader ))
            return false;
        return true;
    }

    @Override
    public int compareTo( Object o1 )
    {
        if(this == o1)
            return 0;
        
        // The argument must be a PrioritizedReader, and both of its parts must be non-null for the
        // comparisons below.
        PrioritizedReader rightOp = (PrioritizedReader)o1;
        // comparePriority subtracts priority numbers, so a smaller number sorts first. For
        // example, 3 against 8 gives -5.
        int comparePriority = priority.comparePriority( rightOp.priority );
        if(comparePriority != 0)
            return comparePriority;
        
        // equal priorities are ordered by reader name, then by hash code
        int compareTo = reader.getReaderName().compareTo( rightOp.reader.getReaderName() );
        // Readers with equal priority and name fall back to the difference of their hash codes. If
        // that is also zero the pair compares equal, and a TreeSet keeps only one of them.
        if( compareTo != 0 )
            return compareTo;
        else
            return reader.hashCode() - rightOp.reader.hashCode();
    }
}
