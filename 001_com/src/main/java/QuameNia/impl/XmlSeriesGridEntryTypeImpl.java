/*
 * Holds one grid entry's values, a string, two int indexes and a boolean, with each primitive
 * tracked by a has_ flag and the string counted as unset when null. createUnmarshaller fills the
 * fields from child elements by name. serializeElementBody writes them back in a fixed order,
 * passing unset values as null.
 */
package QuameNia.impl;

import QuameNia.XmlSeriesGridEntryType;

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
 * A cell of the series grid: which series match it shows, from which study, with which view description.
 */
public class XmlSeriesGridEntryTypeImpl implements XmlSeriesGridEntryType, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    protected String _SeriesMatchName;
    /**
     * Each has_ flag records whether its primitive was set, since 0 or false on its own cannot
     * show absence.
     */
    protected boolean has_StudyIndex;
    protected int _StudyIndex;
    protected boolean has_SeriesViewDescriptionIndex;
    protected int _SeriesViewDescriptionIndex;
    protected boolean has_Optional;
    protected boolean _Optional;
    public final static java.lang.Class version = QuameNia.impl.JAXBVersion.class;
    /**
     * Built on the first createRawValidator call, then shared by every instance of this class.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public String getSeriesMatchName() {
        return _SeriesMatchName;
    }

    public void setSeriesMatchName(String value) {
        _SeriesMatchName = value;
    }

    public boolean isSetSeriesMatchName() {
        return _SeriesMatchName != null;
    }

    public void unsetSeriesMatchName() {
        _SeriesMatchName = null;
    }

    public int getStudyIndex() {
        return _StudyIndex;
    }

    public void setStudyIndex(int value) {
        _StudyIndex = value;
        has_StudyIndex = true;
    }

    public boolean isSetStudyIndex() {
        return has_StudyIndex;
    }

    /**
     * Clears only the flag: after setStudyIndex(5) and then unsetStudyIndex, getStudyIndex still
     * returns 5, while isSetStudyIndex returns false.
     */
    public void unsetStudyIndex() {
        has_StudyIndex = false;
    }

    public int getSeriesViewDescriptionIndex() {
        return _SeriesViewDescriptionIndex;
    }

    public void setSeriesViewDescriptionIndex(int value) {
        _SeriesViewDescriptionIndex = value;
        has_SeriesViewDescriptionIndex = true;
    }

    public boolean isSetSeriesViewDescriptionIndex() {
        return has_SeriesViewDescriptionIndex;
    }

    public void unsetSeriesViewDescriptionIndex() {
        has_SeriesViewDescriptionIndex = false;
    }

    public boolean isOptional() {
        return _Optional;
    }

    public void setOptional(boolean value) {
        _Optional = value;
        has_Optional = true;
    }

    public boolean isSetOptional() {
        return has_Optional;
    }

    public void unsetOptional() {
        has_Optional = false;
    }

    /**
     * Each text element is routed by name. Any name other than the first three falls into the
     * final else and is parsed as the Optional boolean, so only the four listed names should reach
     * setValue.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[] {"Optional"}, new String[] {"SeriesMatchName", "StudyIndex", "SeriesViewDescriptionIndex", "Optional"}) {
            protected void setValue(String name, String value) {
                if ("SeriesMatchName".equals(name)) {
                    // SeriesMatchName is stored untrimmed and written straight to the field; null
                    // is its only unset marker.
                    _SeriesMatchName = value;
                } else if ("StudyIndex".equals(name)) {
                    // Numbers are trimmed before parsing (" 7 " gives 7) and go through the
                    // setters so their has_ flags are set. A non-numeric value makes parseInt
                    // throw, and nothing here catches it.
                    setStudyIndex(DatatypeConverter.parseInt(value.trim()));
                } else if ("SeriesViewDescriptionIndex".equals(name)) {
                    setSeriesViewDescriptionIndex(DatatypeConverter.parseInt(value.trim()));
                } else {
                    setOptional(DatatypeConverter.parseBoolean(value.trim()));
                }
            }
        };
    }

    /**
     * Writes SeriesMatchName, StudyIndex, SeriesViewDescriptionIndex and Optional in that fixed
     * order. An unset primitive is passed as null rather than its stored value, so StudyIndex 5
     * after unsetStudyIndex is not written as 5.
     */
    public void serializeElementBody(XMLSerializer context) throws SAXException {
        context.textElement("SeriesMatchName", _SeriesMatchName);
        context.textElement("StudyIndex", has_StudyIndex ? DatatypeConverter.printInt(_StudyIndex) : null);
        context.textElement("SeriesViewDescriptionIndex", has_SeriesViewDescriptionIndex ? DatatypeConverter.printInt(_SeriesViewDescriptionIndex) : null);
        context.textElement("Optional", has_Optional ? DatatypeConverter.printBoolean(_Optional) : null);
    }

    /**
     * Reuses the element body, so both serialisation paths produce the same four elements.
     */
    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    /**
     * No attributes are written: every value is carried in a child element.
     */
    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlSeriesGridEntryType.class;
    }

    /**
     * Each call returns a new declaration over the one cached grammar fragment.
     */
    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
