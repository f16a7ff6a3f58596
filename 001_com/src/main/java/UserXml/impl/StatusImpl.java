/*
 * Maps a status of three parts between XML and objects. createUnmarshaller fills the two code
 * fields from element text and fills _Details from a nested child object. The serialize methods
 * write the same fields back in the order statusCode, errorCode, details.
 */
package UserXml.impl;

import UserXml.ErrorCode;
import UserXml.ErrorDetails;
import UserXml.Status;
import UserXml.StatusCode;

import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import org.xml.sax.SAXException;

/**
 * The server's status: the elements statusCode and errorCode, and details with its own attribute.
 */
public class StatusImpl implements Status, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected StatusCode _StatusCode;
    protected ErrorDetails _Details;
    protected ErrorCode _ErrorCode;
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public StatusCode getStatusCode() {
        return _StatusCode;
    }

    public void setStatusCode(StatusCode value) {
        _StatusCode = value;
    }

    public ErrorDetails getDetails() {
        return _Details;
    }

    public void setDetails(ErrorDetails value) {
        _Details = value;
    }

    public ErrorCode getErrorCode() {
        return _ErrorCode;
    }

    public void setErrorCode(ErrorCode value) {
        _ErrorCode = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // No attribute names are listed, and three element names are. The text of the two code
        // elements arrives in setValue, while details is built as a child object through
        // getChildClass and addChild.
        return new AbstractContentUnmarshaller(this, context, new String[0], new String[] {"statusCode", "errorCode", "details"}) {
            protected void setValue(String name, String value) {
                if ("statusCode".equals(name)) {
                    _StatusCode = StatusCode.fromValue(value.trim());
                } else {
                    _ErrorCode = ErrorCode.fromValue(value.trim());
                }
            }

            protected Class getChildClass(String name) {
                // Only details becomes a child object, of type ErrorDetailsImpl; null is returned
                // for the two text elements.
                return "details".equals(name) ? ErrorDetailsImpl.class : null;
            }

            protected void addChild(String name, Object child) {
                // The name is not checked, so whatever child arrives is cast to ErrorDetails and
                // replaces any earlier one.
                _Details = (ErrorDetails) child;
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        context.textElement("statusCode", _StatusCode);
        context.textElement("errorCode", _ErrorCode);
        // The two codes are written whatever their value, but details is written only when it is
        // set.
        if (_Details != null) {
            context.childElement("details", (JAXBObject) _Details);
        }
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return Status.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and kept in the static field, so every later call
        // from any instance reuses it.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
