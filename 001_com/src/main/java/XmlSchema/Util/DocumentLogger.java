/*
 * Marshals a JAXB document as indented XML to a writer, a string, or the default debug file. The
 * three public methods all funnel into the three-argument dumpXmlDocument. That method installs a
 * ValidationEventCollector on the marshaller, marshals, and then logs each collected validation
 * event to the default Debug output. JAXB failures are logged there too, never thrown, so callers
 * get no signal that marshalling failed.
 */
package XmlSchema.Util;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.util.ValidationEventCollector;

public class DocumentLogger 
{
    
    /**
     * Writes to the writer that the default Debug instance returns from getFile().
     */
    public static void dumpXmlDocument( final Marshaller marshaller, 
                                        final Object document)
    {        
        DocumentLogger.dumpXmlDocument(marshaller, document, DebugManager.getDefault().getFile());
    }
    
    /**
     * Builds the XML into an in-memory buffer and returns the buffer's contents decoded with the
     * platform charset.
     */
    public static String xmlToString( final Marshaller marshaller,
                                      final Object document)
    {
        // The 5 KB figure is only the starting capacity; the buffer grows for larger documents.
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream(5 * 1024);
        final PrintWriter out = new PrintWriter(outputStream);
        
        DocumentLogger.dumpXmlDocument(marshaller, document, out);
        
        return (outputStream.toString());
    }
    
    public static void dumpXmlDocument( final Marshaller marshaller,
                                        final Object document,
                                        final PrintWriter out)
    {
        final Debug debug = DebugManager.getDefault();
        final javax.xml.bind.ValidationEvent[] evts;
        
        try
        {
            // The formatting flag and event handler are set on the caller's marshaller and stay in
            // place after this call returns.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            
            final ValidationEventCollector vEvts = new ValidationEventCollector();
            marshaller.setEventHandler(vEvts);
            
            // A null writer returns here, after the marshaller has already been reconfigured but
            // before anything is marshalled or logged.
            if (out == null)
                return;
            marshaller.marshal(document, out);
            
            // The events go to the Debug log, not to out, so the XML written to out carries no
            // error report.
            if (vEvts.hasEvents())
            {
                debug.printDebug("*** XML Document has errors ***");
                evts = vEvts.getEvents();
                for (int i = 0; i < evts.length; i++)
                {
                    final javax.xml.bind.ValidationEvent event = evts[i];
                    debug.printDebug("Error " + (i + 1));
                    debug.printDebug("  Severity: " + event.getSeverity());
                    debug.printDebug("  Message: " + event.getMessage());
                    final ValidationEventLocator locator = event.getLocator();
                    if (locator != null)
                        debug.printDebug("  object: " + locator.getObject());
                }
            }
        }
        catch (JAXBException e)
        {
            debug.printException("cannot write XML document", e);
        }
    }

}
