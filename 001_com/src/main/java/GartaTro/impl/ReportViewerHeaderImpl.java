/*
 * Holds a report viewer header's data, which is two booleans with presence flags plus Patient and
 * OrderHeaderList children, and converts that data to and from XML. Reading goes through
 * createUnmarshaller, whose handler fills the protected fields directly. Writing uses
 * serializeAttributes, which emits only the booleans whose has_ flag is set, and
 * serializeElementBody, which emits Patient and then OrderHeaderList. createRawValidator builds
 * its schema grammar once and shares it across all instances.
 */
package GartaTro.impl;

import GartaTro.OrderHeaderList;
import GartaTro.Patient;
import GartaTro.ReportViewerHeader;

import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

public class ReportViewerHeaderImpl implements ReportViewerHeader, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {

    /**
     * Set to true by the setter or by a successful parse; without it, false could not be told
     * apart from absent, and serializeAttributes uses it to decide whether to write the attribute.
     */
    protected boolean has_ImpressionAlertFeatureSupported;
    protected boolean _ImpressionAlertFeatureSupported;
    protected Patient _Patient;
    protected boolean has_IheMode;
    protected boolean _IheMode;
    protected OrderHeaderList _OrderHeaderList;

    public static final Class version = JAXBVersion.class;

    private static final Class PRIMARY_INTERFACE_CLASS() {
        return GartaTro.ReportViewerHeader.class;
    }

    public boolean isImpressionAlertFeatureSupported() {
        return _ImpressionAlertFeatureSupported;
    }

    /**
     * Setting any value, including false, marks the attribute as present, so serializeAttributes
     * will write it afterwards.
     */
    public void setImpressionAlertFeatureSupported(boolean value) {
        _ImpressionAlertFeatureSupported = value;
        has_ImpressionAlertFeatureSupported = true;
    }

    public Patient getPatient() {
        return _Patient;
    }

    public void setPatient(GartaTro.Patient value) {
        _Patient = ((Patient) value);
    }

    public boolean isIheMode() {
        return _IheMode;
    }

    /**
     * Same pattern as setImpressionAlertFeatureSupported: the value is stored and has_IheMode
     * becomes true.
     */
    public void setIheMode(boolean value) {
        _IheMode = value;
        has_IheMode = true;
    }

    public OrderHeaderList getOrderHeaderList() {
        return _OrderHeaderList;
    }

    public void setOrderHeaderList(GartaTro.OrderHeaderList value) {
        _OrderHeaderList = ((OrderHeaderList) value);
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Each call returns a fresh handler in its initial state, tied to this object as owner.
        return new ReportViewerHeaderImpl$Unmarshaller(this, context);
    }

    /**
     * Writes the children in the order Patient then OrderHeaderList, which is the order the
     * unmarshaller expects in states 6 through 11. For each child it writes the namespace URIs,
     * then the attributes, then the body, and closes each stage before starting the next.
     */
    public void serializeElementBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "Patient");
        context.childAsURIs(((JAXBObject) _Patient));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Patient));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Patient));
        context.endElement();
        context.startElement("", "OrderHeaderList");
        context.childAsURIs(((JAXBObject) _OrderHeaderList));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _OrderHeaderList));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _OrderHeaderList));
        context.endElement();
    }

    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // When the has_ flag is false, the attribute is omitted entirely rather than written as
        // false.
        if (has_ImpressionAlertFeatureSupported) {
            context.startAttribute("", "impressionAlertFeatureSupported");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printBoolean(_ImpressionAlertFeatureSupported));
            } catch (Exception e) {
                // A print conversion failure is passed to Util.handlePrintConversionException, and
                // endAttribute still runs afterwards so the attribute is closed.
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_IheMode) {
            context.startAttribute("", "");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printBoolean(_IheMode));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeAttributeBody(XMLSerializer context)
        throws SAXException
    {
        // Emits the same two child elements, in the same order, as serializeElementBody.
        context.startElement("", "Patient");
        context.childAsURIs(((JAXBObject) _Patient));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Patient));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Patient));
        context.endElement();
        context.startElement("", "OrderHeaderList");
        context.childAsURIs(((JAXBObject) _OrderHeaderList));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _OrderHeaderList));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _OrderHeaderList));
        context.endElement();
    }

    /**
     * Left empty, so this type adds no namespace URIs of its own.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public Class getPrimaryInterface() {
        return (GartaTro.ReportViewerHeader.class);
    }

    public DocumentDeclaration createRawValidator() {
        // The grammar is deserialized only while the static field is null, so later calls just
        // wrap the cached grammar in a new REDocumentDeclaration.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Shared by all instances; it stays null until the first call to createRawValidator.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

}
