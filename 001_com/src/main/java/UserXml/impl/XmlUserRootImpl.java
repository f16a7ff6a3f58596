package UserXml.impl;

import UserXml.Status;
import UserXml.XmlUser;
import UserXml.XmlUserRoot;

import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

public class XmlUserRootImpl implements XmlUserRoot, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {

    protected XmlUser _User;
    protected Status _Status;
    protected boolean has_SchemaVersionMajor;
    protected int _SchemaVersionMajor;
    protected boolean has_SchemaVersionMinor;
    protected int _SchemaVersionMinor;
    public final static java.lang.Class version = (UserXml.impl.JAXBVersion.class);
    private static com.sun.msv.grammar.Grammar schemaFragment;

    private final static Class PRIMARY_INTERFACE_CLASS() {
        return (UserXml.XmlUserRoot.class);
    }

    public XmlUser getUser() {
        return _User;
    }

    public void setUser(XmlUser value) {
        _User = value;
    }

    public Status getStatus() {
        return _Status;
    }

    public void setStatus(Status value) {
        _Status = value;
    }

    public int getSchemaVersionMajor() {
        return _SchemaVersionMajor;
    }

    public void setSchemaVersionMajor(int value) {
        _SchemaVersionMajor = value;
        has_SchemaVersionMajor = true;
    }

    public int getSchemaVersionMinor() {
        return _SchemaVersionMinor;
    }

    public void setSchemaVersionMinor(int value) {
        _SchemaVersionMinor = value;
        has_SchemaVersionMinor = true;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new XmlUserRootImpl$Unmarshaller(this, context);
    }

    public void serializeElementBody(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        context.startElement("", "status");
        context.childAsURIs(((JAXBObject)_Status));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject)_Status));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject)_Status));
        context.endElement();
        if (_User!= null) {
            context.startElement("", "user");
            context.childAsURIs(((JAXBObject)_User));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _User));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject)_User));
            context.endElement();
        }
    }

    public void serializeAttributes(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        if (has_SchemaVersionMajor) {
            context.startAttribute("", "SchemaVersionMajor");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printInt(_SchemaVersionMajor));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_SchemaVersionMinor) {
            context.startAttribute("", "SchemaVersionMinor");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printInt(_SchemaVersionMinor));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    public void serializeAttributeBody(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
        context.startElement("", "status");
        context.childAsURIs(((JAXBObject)_Status));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject)_Status));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject)_Status));
        context.endElement();
        if (_User!= null) {
            context.startElement("", "user");
            context.childAsURIs(((JAXBObject)_User));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _User));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject)_User));
            context.endElement();
        }
    }

    public void serializeURIs(XMLSerializer context)
        throws org.xml.sax.SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (UserXml.XmlUserRoot.class);
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

}
