/*
 * Maps five user preferences between XML and objects. The unmarshaller routes each element's text
 * by name into one field, parsing colourImage as a boolean and the two query values as ints.
 * serializeElementBody writes all five back as elements in a fixed order. The primitive fields
 * hold their Java defaults until set, so a missing element still has a value.
 */
package UserXml.impl;

import UserXml.XmlPreferences;

import XmlSchema.generated.impl.runtime.AbstractContentUnmarshaller;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.xml.bind.JAXBObject;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.SAXException;

/**
 * The user's preferences: the elements language, firstPage, colourImage, query1 and query2.
 */
public class XmlPreferencesImpl implements XmlPreferences, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected String _Language;
    protected String _FirstPage;
    /**
     * False until set; it cannot record whether the element was present.
     */
    protected boolean _ColourImage;
    /**
     * Both query fields default to 0 and, like _ColourImage, have no flag for presence.
     */
    protected int _Query1;
    protected int _Query2;
    public final static java.lang.Class version = UserXml.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getFirstPage() {
        return _FirstPage;
    }

    public void setFirstPage(String value) {
        _FirstPage = value;
    }

    public boolean isColourImage() {
        return _ColourImage;
    }

    public void setColourImage(boolean value) {
        _ColourImage = value;
    }

    public int getQuery2() {
        return _Query2;
    }

    public void setQuery2(int value) {
        _Query2 = value;
    }

    public int getQuery1() {
        return _Query1;
    }

    public void setQuery1(int value) {
        _Query1 = value;
    }

    public String getLanguage() {
        return _Language;
    }

    public void setLanguage(String value) {
        _Language = value;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // No attribute names are passed, because all five preferences are elements.
        return new AbstractContentUnmarshaller(this, context, new String[0],
                new String[] {"language", "firstPage", "colourImage", "query1", "query2"}) {
            protected void setValue(String name, String value) {
                if ("language".equals(name)) {
                    // language and firstPage are stored as they arrive, without trimming, unlike
                    // the three parsed values.
                    _Language = value;
                } else if ("firstPage".equals(name)) {
                    _FirstPage = value;
                } else if ("colourImage".equals(name)) {
                    _ColourImage = DatatypeConverter.parseBoolean(value.trim());
                } else if ("query1".equals(name)) {
                    _Query1 = DatatypeConverter.parseInt(value.trim());
                } else {
                    _Query2 = DatatypeConverter.parseInt(value.trim());
                }
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        context.textElement("language", _Language);
        context.textElement("firstPage", _FirstPage);
        // All five elements are written every time. A preference object read from XML without
        // query1 writes it back as 0, and without colourImage writes it as false.
        context.textElement("colourImage", DatatypeConverter.printBoolean(_ColourImage));
        context.textElement("query1", DatatypeConverter.printInt(_Query1));
        context.textElement("query2", DatatypeConverter.printInt(_Query2));
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlPreferences.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is cached in the static field after the first call.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
