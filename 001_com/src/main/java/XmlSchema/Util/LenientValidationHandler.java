package XmlSchema.Util;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEventHandler;

/**
 * Validation handler that ignores unexpected-element events, otherwise defers to
 * the unmarshaller's original handler and records the events that it rejects.
 */
public class LenientValidationHandler implements ValidationEventHandler
{
    static String mId = "$Id$";

    private ValidationEventHandler mDefaultHandler;
    private Collection<ValidationEvent> mValidationEvents;
    
    private LenientValidationHandler( ValidationEventHandler defaultHandler )
    {
        mDefaultHandler = defaultHandler;
        mValidationEvents = new ArrayList<ValidationEvent>();
    }
    
    /**
     * Returning true lets unmarshalling continue, which is always the case for unexpected-element
     * events.
     */
    @Override
    public boolean handleEvent( javax.xml.bind.ValidationEvent event )
    {
        ValidationEvent e = new ValidationEvent(event);
        // Complaints about unexpected elements/attributes are ignored.
        if ( e.isUnexpectedElementEvent() )
            return true;
        
        // Otherwise, agree with what the original handler says, but
        // keep the events it rejects.
        boolean ret = mDefaultHandler.handleEvent(event);
        // Only events the original handler rejects are kept, so hasEvents() means the original
        // handler would have stopped here.
        if ( !ret )
            mValidationEvents.add(e);
        return ret;
    }

    
    public boolean hasEvents()
    {
        return !mValidationEvents.isEmpty();
    }
    
    public void reset()
    {
        mValidationEvents.clear();
    }
    
    public ValidationEvent[] getEvents()
    {
        return (ValidationEvent[]) mValidationEvents.toArray(new ValidationEvent[mValidationEvents.size()]);
    }
    
    /**
     * Wraps whatever handler is currently set, so calling this twice nests two lenient handlers
     * around the original.
     */
    public static void makeUnmarshallerLenient( Unmarshaller unmarshaller ) throws JAXBException
    {
        ValidationEventHandler defaultHandler = unmarshaller.getEventHandler();
        ValidationEventHandler neoHandler = new LenientValidationHandler(defaultHandler);
        unmarshaller.setEventHandler(neoHandler);
    }
}
