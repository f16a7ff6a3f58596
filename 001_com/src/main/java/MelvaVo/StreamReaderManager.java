package MelvaVo;

import Viewer.Util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * constructs StreamReader
 * register StreamReader
 * setEnabled(true or false)
 * unregister StreamReader
 * <p>
 * Behavior: readers are started in priority order up to the
 * maximum number of concurrent readers; readers with a priority
 * higher than the default priority are always started.
 * <p>
 * When multiple readers have the same priority, order is
 * resolved by the name of the stream reader, and if that
 * happens to be in sync then by comparing the hash codes
 * of the stream readers.
 */
public class StreamReaderManager
{
    /**
     * Readers resolve to the lowest priority until another resolver is set.
     */
    private final static PriorityResolver DEFAULT_RESOLVER = new DefaultPriorityResolver();
    /**
     * Readers strictly above this level bypass the concurrency limit and the disabled state.
     */
    private final static ReaderPriority DEFAULT_PRIORITY = ReaderPriority.focusedSelectedPriority;
    /**
     * The shared instance allows one concurrent reader below the default priority.
     */
    private static final StreamReaderManager INSTANCE = new StreamReaderManager();
    private final int maxConcurrentReaders;
    private final Set registeredReaders = new HashSet();
    private final Set activeReaders = new HashSet();
    private PriorityResolver resolver = DEFAULT_RESOLVER;
    /** When false, only readers above the default priority may run.*/
    private boolean enabled = true;
    
    public synchronized static StreamReaderManager getInstance()
    {
        return INSTANCE;
    }
    
    private StreamReaderManager()
    {
        this( 1 );
    }
    
    StreamReaderManager( int aMaxConcurrentReaders )
    {
        if( aMaxConcurrentReaders <= 0 )
        {
            throw new IllegalArgumentException(
            "The maximum number of concurrent readers must be greater than 0");
        }
        
        this.maxConcurrentReaders = aMaxConcurrentReaders;
    }

    /**
     * Returns a setter that changes the resolver while holding this manager's lock.
     */
    public ResolverSetter createResolverSetter()
    {
        return new ManagerResolverSetter(this);
    }
    
    /**
     * Registers the provided stream reader only if it is active.
     * 
     * @param streamReader
     */
    public synchronized void register(StreamReader streamReader) 
    {
        // Inactive readers are ignored, so they never get started.
        if( !streamReader.isActive() ) return;
        addReader( streamReader );
    }

    /** 
     * Unregisters the reader; it is stopped if it was running.
     * 
     * @param streamReader
     */
    public synchronized void unregister(StreamReader streamReader)
    {
        Log.debug("Unregistering stream reader: " + streamReader);
        removeReader( streamReader );
    }
    
    public synchronized void setEnabled( boolean isEnabled )
    {
        enabled = isEnabled;
        refreshActiveReaders();
    }
    
    /**
     * Not synchronized; callers must hold the manager lock, as ManagerResolverSetter does.
     */
    void setResolver( PriorityResolver aResolver )
    {
        resolver = aResolver;
        refreshActiveReaders();
    }

    void addReader( StreamReader streamReader )
    {
        registeredReaders.add( streamReader );
        refreshActiveReaders();
    }
    
    void removeReader( StreamReader streamReader )
    {
        registeredReaders.remove( streamReader );
        refreshActiveReaders();
    }

    /**
     * Stops readers that lost their slot before starting newly selected ones, so the running count
     * does not exceed the limit in between. Readers that stay selected are left running.
     */
    private void refreshActiveReaders()
    {
        // When disabled, the limit drops to zero, and only above-default readers stay selected.
        int maxReaderCount = enabled ? maxConcurrentReaders : 0;
        Set selectedReaders = selectReaders( registeredReaders, maxReaderCount );
        Set obsoleteReaders = new HashSet( activeReaders );
        obsoleteReaders.removeAll( selectedReaders );
        stopReaders( obsoleteReaders );
        Set newActiveReaders = new HashSet( selectedReaders );
        newActiveReaders.removeAll( activeReaders );
        startReaders( newActiveReaders );
        logReaders( activeReaders );
        assert activeReaders.size() <= registeredReaders.size();
    }

    private void stopReaders( Set streamReaders )
    {
        Iterator iter = streamReaders.iterator();
        while( iter.hasNext() )
        {
            StreamReader o = (StreamReader)iter.next();
            o.stop();
            activeReaders.remove( o );
        }
    }

    private void startReaders( Set streamReaders )
    {
        Iterator iter = streamReaders.iterator();
        while( iter.hasNext() )
        {
            StreamReader o = (StreamReader)iter.next();
            o.start();
            activeReaders.add( o );
        }
    }

    private Set selectReaders( Set streamReaders, int readerCount )
    {
        Set selectedItems = new HashSet();
        Iterator iterator = sortByPriority( streamReaders ).iterator();
        while( iterator.hasNext() )
        {
            PrioritizedReader entry = (PrioritizedReader)iterator.next();
            boolean higherThanDefault =
            entry.getPriority().isHigherThan( DEFAULT_PRIORITY );
            if( higherThanDefault )
            {
                // readers above the default priority ignore the reader limit
                selectedItems.add( entry.getReader() );
                continue;
            }
            
            // The list is sorted, so the first reader that doesn't fit ends the scan.
            if(selectedItems.size() < readerCount)
                 selectedItems.add( entry.getReader() );
            else break;
        }
        
        return selectedItems;
    }

    private SortedSet sortByPriority( Set streamReaders )
    {
        // The TreeSet relies on PrioritizedReader.compareTo. Entries it finds equal would be
        // dropped.
        SortedSet prioritizedReaders = new TreeSet();
        Iterator iterator = streamReaders.iterator();
        while( iterator.hasNext() )
        {
            StreamReader element = (StreamReader)iterator.next();
            // The priority is resolved again on each refresh, so a new resolver takes effect right
            // away.
            ReaderPriority priority = resolver.resolvePriority( element.getReaderName() );
            prioritizedReaders.add( new PrioritizedReader( element, priority ) );
        }
        return prioritizedReaders;
    }
    
    /**
     * Registers the reader when enabled, unregisters it otherwise.
     */
    public void setReaderEnabled( StreamReader streamReader, boolean isEnabled )
    {
        if( isEnabled )
            register( streamReader );
        else 
            unregister( streamReader );
    }
    
    private static void logReaders( Set activeReaders )
    {
        if(activeReaders.isEmpty())
        {
             Log.debug("StreamReaderManager - No stream reader enabled");
        }
        else
        {
            Log.debug("StreamReaderManager - Enabled stream reader(s):");
            Iterator iterator = activeReaders.iterator();
            while( iterator.hasNext() )
            {
                StreamReader streamReader = (StreamReader)iterator.next();
                Log.debug("--> " + streamReader);
            }
        }
    }

    int getRegisteredCount()
    {
        return registeredReaders.size();
    }

    int getActiveCount()
    {
        return activeReaders.size();
    }
}
