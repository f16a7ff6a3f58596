/*
 * Maps the unnamespaced LayoutProtocol element onto the layout-protocol type it extends.
 * Serialization wraps the inherited namespace URIs, attributes and body in this element's own
 * start and end tags. Reading is handed to a separate unmarshaller built per context. Validation
 * uses a schema grammar that is deserialized on first use and then cached for every instance.
 */
package QuameNia.impl;

public class XmlLayoutProtocolImpl extends QuameNia.impl.XmlLayoutProtocolTypeImpl implements QuameNia.XmlLayoutProtocol , XmlSchema.generated.impl.runtime.UnmarshallableObject, XmlSchema.generated.impl.runtime.ValidatableObject, XmlSchema.generated.impl.runtime.XMLSerializable, com.sun.xml.bind.JAXBObject, com.sun.xml.bind.RIElement
{

    public final static java.lang.Class version = (QuameNia.impl.JAXBVersion.class);

    public java.lang.String ____jaxb_ri____getNamespaceURI() {
        return "";
    }

    public java.lang.String ____jaxb_ri____getLocalName() {
        return "LayoutProtocol";
    }

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return QuameNia.XmlLayoutProtocol.class;
    }

    public XmlSchema.generated.impl.runtime.UnmarshallingEventHandler createUnmarshaller(XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
        return new QuameNia.impl.XmlLayoutProtocolImplUnmarshaller(this, context);
    }

    public void serializeElementBody(XmlSchema.generated.impl.runtime.XMLSerializer serializer)
        throws org.xml.sax.SAXException
    {
        // The serializer needs this order: namespace declarations, endNamespaceDecls, attributes,
        // endAttributes, then body content, and endElement last.
        serializer.startElement("", "LayoutProtocol");
        super.serializeURIs(serializer);
        serializer.endNamespaceDecls();
        super.serializeAttributes(serializer);
        serializer.endAttributes();
        super.serializeElementBody(serializer);
        serializer.endElement();
    }

    /**
     * Left empty so that, as an element, this object adds no attributes to whatever element
     * encloses it; its own attributes are written inside serializeElementBody instead.
     */
    public void serializeAttributes(XmlSchema.generated.impl.runtime.XMLSerializer serializer)
        throws org.xml.sax.SAXException
    {
    }

    public void serializeAttributeBody(XmlSchema.generated.impl.runtime.XMLSerializer serializer)
        throws org.xml.sax.SAXException
    {
        serializer.startElement("", "LayoutProtocol");
        super.serializeURIs(serializer);
        serializer.endNamespaceDecls();
        super.serializeAttributes(serializer);
        serializer.endAttributes();
        super.serializeElementBody(serializer);
        serializer.endElement();
    }

    /**
     * Empty for the same reason as serializeAttributes: the namespace URIs are declared inside
     * this element's own start tag, not on the parent.
     */
    public void serializeURIs(XmlSchema.generated.impl.runtime.XMLSerializer serializer)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return QuameNia.XmlLayoutProtocol.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Built only once; the grammar sits in a static field, so every later validator reuses it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize(
                "" );
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment;
}
