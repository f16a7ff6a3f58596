/*
 * Holds one window level preset that is read from and written to XML: a text name and three
 * numbers, an int keycode and double width and centre. A null name means the name is unset, while
 * each number has a has_ flag beside it, because a primitive field cannot be null. The handler
 * from createUnmarshaller parses each child element's text straight into the fields.
 * serializeElementBody writes the four children back in a fixed order: Name, Keycode, Width,
 * Centre. Validation builds its grammar once, in a static field that every instance shares.
 */
package QuameNia.impl;

import QuameNia.XmlWindowLevelPresetType;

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
 * A window level preset: its name, key code, width and centre.
 */
public class XmlWindowLevelPresetTypeImpl implements XmlWindowLevelPresetType, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected String _Name;
    /**
     * Tells whether _Keycode holds a set value. unsetKeycode clears only this flag, so getKeycode
     * still returns the last value stored, or 0 if none was ever stored.
     */
    protected boolean has_Keycode;
    protected int _Keycode;
    protected boolean has_Width;
    protected double _Width;
    protected boolean has_Centre;
    protected double _Centre;
    public final static java.lang.Class version = QuameNia.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getName() {
        return _Name;
    }

    public void setName(String value) {
        _Name = value;
    }

    public boolean isSetName() {
        return _Name != null;
    }

    public void unsetName() {
        _Name = null;
    }

    public int getKeycode() {
        return _Keycode;
    }

    public void setKeycode(int value) {
        _Keycode = value;
        has_Keycode = true;
    }

    public boolean isSetKeycode() {
        return has_Keycode;
    }

    public void unsetKeycode() {
        has_Keycode = false;
    }

    public double getWidth() {
        return _Width;
    }

    public void setWidth(double value) {
        _Width = value;
        has_Width = true;
    }

    public boolean isSetWidth() {
        return has_Width;
    }

    public void unsetWidth() {
        has_Width = false;
    }

    public double getCentre() {
        return _Centre;
    }

    public void setCentre(double value) {
        _Centre = value;
        has_Centre = true;
    }

    public boolean isSetCentre() {
        return has_Centre;
    }

    public void unsetCentre() {
        has_Centre = false;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // The four strings name the child elements whose text this handler passes to setValue,
        // paired with their names. The empty array holds the attribute names, and this type has
        // none.
        return new AbstractContentUnmarshaller(this, context, new String[] {}, new String[] {"Name", "Keycode", "Width", "Centre"}) {
            protected void setValue(String name, String value) {
                if ("Name".equals(name)) {
                    // The name is stored untrimmed and without a flag, because its presence is
                    // tracked by null. The numeric texts are trimmed before parsing, so an element
                    // holding " 42 " still yields 42.
                    _Name = value;
                } else if ("Keycode".equals(name)) {
                    // Going through the setter also raises has_Keycode, so a parsed value counts
                    // as set.
                    setKeycode(DatatypeConverter.parseInt(value.trim()));
                } else if ("Width".equals(name)) {
                    setWidth(DatatypeConverter.parseDouble(value.trim()));
                } else {
                    setCentre(DatatypeConverter.parseDouble(value.trim()));
                }
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        context.textElement("Name", _Name);
        // An unset number is passed as null rather than its field value. For example, after
        // unsetWidth the old _Width is not written.
        context.textElement("Keycode", has_Keycode ? DatatypeConverter.printInt(_Keycode) : null);
        context.textElement("Width", has_Width ? DatatypeConverter.printDouble(_Width) : null);
        context.textElement("Centre", has_Centre ? DatatypeConverter.printDouble(_Centre) : null);
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        // Writes the same child elements as serializeElementBody.
        serializeElementBody(context);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlWindowLevelPresetType.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // Built on the first call and then reused by every instance, because the field is static.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
