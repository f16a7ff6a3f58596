package XmlSchema.generated.impl.runtime;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.PrintConversionEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;

import org.xml.sax.SAXException;

/**
 * Helpers of the generated serialize methods.
 */
public class Util
{
    /** Reports that a field of caller could not be written as text. */
    public static void handlePrintConversionException(Object caller, Exception e, XMLSerializer serializer)
        throws SAXException
    {
        serializer.reportError(new PrintConversionEventImpl(ValidationEvent.ERROR, String.valueOf(e.getMessage()),
                new ValidationEventLocatorImpl(caller), e));
    }
}
