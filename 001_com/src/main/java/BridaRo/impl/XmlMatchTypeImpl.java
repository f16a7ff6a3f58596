package BridaRo.impl;

public class XmlMatchTypeImpl implements BridaRo.XmlMatchType, XmlSchema.generated.impl.runtime.UnmarshallableObject, XmlSchema.generated.impl.runtime.ValidatableObject, XmlSchema.generated.impl.runtime.XMLSerializable, com.sun.xml.bind.JAXBObject {

    protected java.lang.String _Name;
    protected com.sun.xml.bind.util.ListImpl _Clause;
    public final static java.lang.Class version = (BridaRo.impl.JAXBVersion.class);

    public java.lang.String getName() {
        return _Name;
    }

    public void setName(java.lang.String value) {
        _Name = value;
    }

    public boolean isSetName() {
        return (_Name!= null);
    }

    public void unsetName() {
        _Name = null;
    }

    public java.util.List getClause() {
        return _Clause;
    }

    public boolean isSetClause() {
        return (_Clause.isModified());
    }

    public void unsetClause() {
        _Clause.clear();
        _Clause.setModified(false);
    }

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (BridaRo.XmlMatchType.class);
    }

    public XmlMatchTypeImpl() {
        super();
        _Clause = new com.sun.xml.bind.util.ListImpl(new java.util.ArrayList());
    }

    public XmlSchema.generated.impl.runtime.UnmarshallingEventHandler createUnmarshaller(XmlSchema.generated.impl.runtime.UnmarshallingContext context) {
        return new BridaRo.impl.XmlMatchTypeImpl$Unmarshaller(this, context);
    }

    public void serializeElementBody(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        int len0 = _Clause.size();
        context.startElement("", "Name");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Name);
        } catch (java.lang.Exception e) {
            XmlSchema.generated.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        while (idx0 != len0) {
            context.startElement("", "Clause");
            int idx_1 = idx0;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_1++)));
            context.endNamespaceDecls();
            int idx_2 = idx0;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_2++)));
            context.endAttributes();
            context.childAsElementBody(((com.sun.xml.bind.JAXBObject) _Clause.get(idx0++)));
            context.endElement();
        }
    }

    public void serializeAttributes(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        int len0 = _Clause.size();
    }

    public void serializeAttributeBody(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        int len0 = _Clause.size();
        context.startElement("", "Name");
        context.endNamespaceDecls();
        context.endAttributes();
        try {
            context.text(_Name);
        } catch (java.lang.Exception e) {
            XmlSchema.generated.impl.runtime.Util.handlePrintConversionException(this, e, context);
        }
        context.endElement();
        while (idx0 != len0) {
            context.startElement("", "Clause");
            int idx_1 = idx0;
            context.childAsURIs(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_1++)));
            context.endNamespaceDecls();
            int idx_2 = idx0;
            context.childAsAttributes(((com.sun.xml.bind.JAXBObject) _Clause.get(idx_2++)));
            context.endAttributes();
            context.childAsElementBody(((com.sun.xml.bind.JAXBObject) _Clause.get(idx0++)));
            context.endElement();
        }
    }

    public void serializeURIs(XmlSchema.generated.impl.runtime.XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        int idx0 = 0;
        int len0 = _Clause.size();
    }

    public java.lang.Class getPrimaryInterface() {
        return (BridaRo.XmlMatchType.class);
    }

    private static com.sun.msv.grammar.Grammar schemaFragment = null;

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

}
