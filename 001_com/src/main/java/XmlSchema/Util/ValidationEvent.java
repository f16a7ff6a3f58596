package XmlSchema.Util;

import javax.xml.bind.ValidationEventLocator;

/**
 * A validation event of the unmarshaller, telling whether it is only about an element or attribute
 * that the schema does not know.
 */
public class ValidationEvent
{
    private final javax.xml.bind.ValidationEvent mEvent;

    public ValidationEvent(javax.xml.bind.ValidationEvent event)
    {
        mEvent = event;
    }

    /** True for the runtime's "Unexpected element" and "Unexpected attribute" reports. */
    public boolean isUnexpectedElementEvent()
    {
        String message = mEvent.getMessage();
        return message != null && (message.startsWith("Unexpected element") || message.startsWith("Unexpected attribute"));
    }

    public String getMessage()
    {
        return mEvent.getMessage();
    }

    public ValidationEventLocator getLocator()
    {
        return mEvent.getLocator();
    }

    public String toString()
    {
        return mEvent.getMessage();
    }
}
