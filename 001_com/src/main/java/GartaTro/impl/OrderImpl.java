/*
 * Holds an order as six string properties and converts it to and from XML through the JAXB
 * reference runtime interfaces it implements. Three values, pacsKey, accession and
 * requestedProcedureId, are written as optional attributes. The other three, report, history and
 * impression, are written as child elements in that fixed order. Reading is handed to
 * OrderUnmarshaller, which writes the protected fields directly. Validation builds a schema
 * grammar once and shares it across all instances.
 */
package GartaTro.impl;

import GartaTro.Order;

import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

public class OrderImpl implements Order, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * Fields are protected so that OrderUnmarshaller, in the same package, can assign them without
     * going through the setters.
     */
    protected String _PacsKey;
    protected String _Impression;
    protected String _RequestedProcedureId;
    protected String _History;
    protected String _Report;
    protected String _Accession;
    public final static java.lang.Class version = GartaTro.impl.JAXBVersion.class;
    /**
     * Built on the first createRawValidator call and then reused by every OrderImpl, since the
     * field is static.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return Order.class;
    }

    public String getPacsKey() {
        return _PacsKey;
    }

    public void setPacsKey(String value) {
        _PacsKey = ((String) value);
    }

    public String getImpression() {
        return _Impression;
    }

    public void setImpression(String value) {
        _Impression = ((String) value);
    }

    public String getRequestedProcedureId() {
        return _RequestedProcedureId;
    }

    public void setRequestedProcedureId(String value) {
        _RequestedProcedureId = ((String) value);
    }

    public String getHistory() {
        return _History;
    }

    public void setHistory(String value) {
        _History = ((String) value);
    }

    public String getReport() {
        return _Report;
    }

    public void setReport(String value) {
        _Report = ((String) value);
    }

    public String getAccession() {
        return _Accession;
    }

    public void setAccession(String value) {
        _Accession = ((String) value);
    }

    /**
     * Each call returns a fresh unmarshaller bound to this instance, so parsing fills this object
     * in place.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new OrderUnmarshaller(this, context);
    }

    /**
     * Writes report, history and impression with an empty namespace URI. This is the same order
     * that OrderUnmarshaller expects in its states 9, 12 and 15, so changing one order without the
     * other breaks round trips.
     */
    public void serializeElementBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "report");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            // A failure while converting the text is routed to Util.handlePrintConversionException
            // instead of aborting the element. The element is still closed on the next line.
            context.text(((String) _Report));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "history");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _History));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "impression");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Impression));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    /**
     * Only non-null values produce an attribute, so an order with all three fields null serializes
     * with no attributes at all.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (_PacsKey!= null) {
            context.startAttribute("", "pacsKey");
            try {
                context.text(((String) _PacsKey));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_Accession!= null) {
            context.startAttribute("", "accession");
            try {
                context.text(((String) _Accession));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (_RequestedProcedureId!= null) {
            context.startAttribute("", "requestedProcedureId");
            try {
                context.text(((String) _RequestedProcedureId));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * Emits exactly the same element sequence as serializeElementBody.
     */
    public void serializeAttributeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "report");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Report));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "history");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _History));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        context.startElement("", "impression");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(((String) _Impression));
        } catch (java.lang.Exception e) {
            Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
    }

    /**
     * Declares no namespaces, because every attribute and element this class writes uses the empty
     * URI.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return Order.class;
    }

    /**
     * Each call wraps the shared grammar in a new REDocumentDeclaration, so validators are not
     * shared between callers even though the grammar is.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                "");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

}
