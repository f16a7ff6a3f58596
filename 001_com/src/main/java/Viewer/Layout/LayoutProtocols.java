/*
 * Reads, writes and logs layout protocol XML with JAXB, using a context built over the QuameNia
 * package. parse unmarshals leniently, treats a missing major version as 1.1, rejects any other
 * major version than 1, and rewrites an EQUALS study-modality term of DX to the CR_DX logical
 * modality key. Both write methods and dump build a formatted marshaller that first stamps the
 * protocol with the current schema version, so writing changes the object passed in. A new JAXB
 * context is created on each call.
 */
package Viewer.Layout;

import DataModels.SearchFramework.Operator;

import BridaRo.XmlClauseType;
import BridaRo.XmlTermType;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.ViewerRuntimeException;

import QuameNia.XmlLayoutProtocol;

import XmlSchema.Util.DocumentLogger;
import XmlSchema.Util.LenientValidationHandler;
import XmlSchema.ViewerLayoutProtocolXml;

import com.syrobex.lib.dicomtools.Modality;

import java.io.OutputStream;
import java.io.Writer;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;

class LayoutProtocols
{
    /**
     * Scans clauses, then their terms, in order and returns the first term whose attribute is
     * StudyModality with the EQUALS operator; returns null when no term qualifies.
     */
    static XmlTermType findModalityTerm(XmlLayoutProtocol protocol)
    {
        for (XmlClauseType clause : (List<XmlClauseType>) protocol.getStudyMatch().getClause())
            for (XmlTermType term : (List<XmlTermType>) clause.getTerm())
                if (term.getAttribute().equals("StudyModality"))
                    if (term.getOperator().equals(Operator.EQUALS.toString())) return term;
        return null;
    }

    static XmlLayoutProtocol parse(Source source)
    {
        try
        {
            XmlLayoutProtocol protocol = (XmlLayoutProtocol) createUnmarshaller3().unmarshal(source);
            // After this default, a file that read as major version 0 passes the major-version
            // check below.
            if (protocol.getSchemaVersionMajor() == 0)
            {
                // Files without a major version are treated as version 1.1.
                protocol.setSchemaVersionMajor(1);
                protocol.setSchemaVersionMinor(1);
            }

            // Only the major version is checked: 1.7 is accepted, while 2.0 fails with a message
            // naming "2.0".
            if (protocol.getSchemaVersionMajor() != 1)
                throw new IllegalArgumentException("Attempt to set LayoutProtocol " + "version "
                        + versionString(protocol) + " but this instance only understands "
                        + "major version " + 1);

            return normalizeModality(protocol);
        }
        catch (JAXBException ignore)
        {
            // The JAXB failure becomes an unchecked IllegalArgumentException carrying the original
            // stack trace but not the exception itself as its cause.
            IllegalArgumentException ex = new IllegalArgumentException(
                    "cannot create XmlLayoutProtocol");
            ex.setStackTrace(ignore.getStackTrace());
            throw ex;
        }
        catch (ClassCastException ignore)
        {
            // Raised when the root element unmarshals to some type other than XmlLayoutProtocol.
            IllegalArgumentException ex = new IllegalArgumentException(
                    "input was not XmlLayoutProtocol");
            ex.setStackTrace(ignore.getStackTrace());
            throw ex;
        }
    }

    /**
     * Marshalling failures are rethrown unchecked as ViewerRuntimeException, the same as in the
     * OutputStream overload.
     */
    static void write(XmlLayoutProtocol protocol, Writer writer)
    {
        try
        {
            createMarshaller3(protocol).marshal(protocol, writer);
        }
        catch (JAXBException ignore)
        {
            throw new ViewerRuntimeException(ignore);
        }
    }

    static void write(XmlLayoutProtocol protocol, OutputStream output)
    {
        try
        {
            createMarshaller3(protocol).marshal(protocol, output);
        }
        catch (JAXBException ignore)
        {
            throw new ViewerRuntimeException(ignore);
        }
    }

    /**
     * Unlike write, failures are only logged, so a failing dump never interrupts the caller.
     */
    static void dump(XmlLayoutProtocol protocol)
    {
        try
        {
            DocumentLogger.dumpXmlDocument(createMarshaller3(protocol), protocol);
        }
        catch (JAXBException ignore)
        {
            Log.exception("cannot write layout protocol", ignore);
        }
    }

    /**
     * Creates a JAXB context over the {@code QuameNia} package only.
     */
    private static JAXBContext createContext() throws JAXBException
    {
        return JAXBContext.newInstance("QuameNia");
    }

    /**
     * Creates a {@link Marshaller} to write {@link XmlLayoutProtocol} objects. The schema version of
     * the given protocol is set to the current version.
     */
    private static Marshaller createMarshaller3(XmlLayoutProtocol protocol) throws JAXBException
    {
        Marshaller marshaller = createContext().createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        // Runs before the marshaller is returned, so every write and dump stores the current
        // schema version into the caller's protocol object.
        ViewerLayoutProtocolXml.setSchemaVersionToCurrent(protocol);
        return marshaller;
    }

    private static Unmarshaller createUnmarshaller3() throws JAXBException
    {
        Unmarshaller unmarshaller = createContext().createUnmarshaller();
        LenientValidationHandler.makeUnmarshallerLenient(unmarshaller);
        return unmarshaller;
    }

    private static String versionString(XmlLayoutProtocol protocol)
    {
        return protocol.getSchemaVersionMajor() + "." + protocol.getSchemaVersionMinor();
    }

    /**
     * Changes the matching term in place and returns the same protocol; a protocol without the
     * term or with any other value is returned unchanged.
     */
    private static XmlLayoutProtocol normalizeModality(XmlLayoutProtocol protocol)
    {
        XmlTermType modality = findModalityTerm(protocol);
        if (modality != null && modality.getValue().equals(Modality.DX.getModalityString()))
            modality.setValue(LogicalModality.CR_DX.getKey());
        return protocol;
    }
}
