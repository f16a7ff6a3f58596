package MelvaVo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application-wide source of load and stream priorities. It answers with the resolver that is
 * set (every series gets the lowest priority until one is), hands itself to the stream readers on
 * start, and tells its listeners on each refresh so pending loads are reordered.
 */
public final class PriorityManager implements PriorityProvider, ResolverSetter
{
    private static final PriorityManager INSTANCE = new PriorityManager();

    /** Image info factories by the dataset class they describe. */
    private static final Map STATE_FACTORIES = new ConcurrentHashMap();

    private final List listeners = new CopyOnWriteArrayList();
    private volatile PriorityResolver resolver = new DefaultPriorityResolver();

    private PriorityManager()
    {
    }

    public static PriorityManager getInstance()
    {
        return INSTANCE;
    }

    public static void register( Class datasetType, ImageInfoFactory stateFactory )
    {
        STATE_FACTORIES.put( datasetType, stateFactory );
    }

    /**
     * Stream readers are ordered by the same priorities as the loads.
     */
    public void start()
    {
        StreamReaderManager.getInstance().createResolverSetter().setResolver( this );
    }

    @Override
    public void setResolver( PriorityResolver aResolver )
    {
        resolver = aResolver == null ? new DefaultPriorityResolver() : aResolver;
        refresh();
    }

    @Override
    public ReaderPriority resolvePriority( String instanceUid )
    {
        ReaderPriority priority = resolver.resolvePriority( instanceUid );
        return priority == null ? ReaderPriority.lowest : priority;
    }

    /**
     * Called when the shown series change; the listeners re-sort what they still have to do.
     */
    public void refresh()
    {
        for ( Object listener : listeners )
        {
            ( (PriorityListener) listener ).onPriorityChanged( this );
        }
    }

    public void addListener( PriorityListener listener )
    {
        if ( !listeners.contains( listener ) )
        {
            listeners.add( listener );
        }
    }

    public void removeListener( PriorityListener listener )
    {
        listeners.remove( listener );
    }
}
