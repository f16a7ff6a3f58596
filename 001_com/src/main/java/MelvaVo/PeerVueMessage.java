/*
 * Base class for the PeerVue command messages. Each message has a PeerVue root with a data element
 * whose action attribute names the command, plus a UTC timestamp. Subclasses add their own fields
 * after this constructor has run.
 */
package MelvaVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

class PeerVueMessage extends XmlBuilder
{
    static final String UTC_DATE_TIME_TAG = "UTCDateTime";


    protected PeerVueMessage(Date date, String action) throws ParserConfigurationException
    {
        super("PeerVue");

        final Element dataElement = addRootChild("data");
        dataElement.setAttribute("action", action);

        addChildElement(UTC_DATE_TIME_TAG, formatUtc(date));
    }


    protected PeerVueMessage(String action) throws ParserConfigurationException
    {
        this(new Date(), action);
    }


    public static String formatUtc(Date date)
    {
        return DATE_FORMAT.format(date);
    }


    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd H:mm:ss");
    static
    {
        // Set once when the class loads, so every formatted time is in GMT. The hour is not
        // zero-padded, so nine o'clock appears as 9:00:00.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }
}
