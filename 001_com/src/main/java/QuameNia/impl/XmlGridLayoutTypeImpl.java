/*
 * Holds a grid layout's row count, column count and compact flag, and pairs each with a has_ flag
 * that records whether the value was set. The setters store the value and raise its flag. The
 * unset methods only clear the flag. Reading XML goes through the unmarshaller: its setValue trims
 * and parses the text, then calls the matching setter, so every value read also counts as set.
 * Writing goes through the serialize methods, which emit the two counts as elements and the flag
 * as an attribute, passing null for any value not set.
 */
package QuameNia.impl;

import QuameNia.XmlGridLayoutType;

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
 * A grid of rows and columns: the elements NumberOfRows and NumberOfColumns, and the attribute CompactLayout.
 */
public class XmlGridLayoutTypeImpl implements XmlGridLayoutType, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * Each has_ field alone decides whether its value is written on serialization, whatever the
     * paired value field holds.
     */
    protected boolean has_NumberOfRows;
    protected int _NumberOfRows;
    protected boolean has_NumberOfColumns;
    protected int _NumberOfColumns;
    protected boolean has_CompactLayout;
    protected boolean _CompactLayout;
    public final static java.lang.Class version = QuameNia.impl.JAXBVersion.class;
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public int getNumberOfRows() {
        return _NumberOfRows;
    }

    public void setNumberOfRows(int value) {
        _NumberOfRows = value;
        has_NumberOfRows = true;
    }

    public boolean isSetNumberOfRows() {
        return has_NumberOfRows;
    }

    /**
     * Leaves _NumberOfRows as it was, so getNumberOfRows still returns the old count while
     * serialization treats it as absent.
     */
    public void unsetNumberOfRows() {
        has_NumberOfRows = false;
    }

    public int getNumberOfColumns() {
        return _NumberOfColumns;
    }

    public void setNumberOfColumns(int value) {
        _NumberOfColumns = value;
        has_NumberOfColumns = true;
    }

    public boolean isSetNumberOfColumns() {
        return has_NumberOfColumns;
    }

    public void unsetNumberOfColumns() {
        has_NumberOfColumns = false;
    }

    public boolean isCompactLayout() {
        return _CompactLayout;
    }

    public void setCompactLayout(boolean value) {
        _CompactLayout = value;
        has_CompactLayout = true;
    }

    public boolean isSetCompactLayout() {
        return has_CompactLayout;
    }

    public void unsetCompactLayout() {
        has_CompactLayout = false;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[] {"CompactLayout"}, new String[] {"NumberOfRows", "NumberOfColumns"}) {
            // Any name other than NumberOfRows and NumberOfColumns is parsed as the CompactLayout
            // boolean; the text is trimmed first, so " 3 " for NumberOfRows sets 3.
            protected void setValue(String name, String value) {
                if ("NumberOfRows".equals(name)) {
                    setNumberOfRows(DatatypeConverter.parseInt(value.trim()));
                } else if ("NumberOfColumns".equals(name)) {
                    setNumberOfColumns(DatatypeConverter.parseInt(value.trim()));
                } else {
                    setCompactLayout(DatatypeConverter.parseBoolean(value.trim()));
                }
            }
        };
    }

    public void serializeElementBody(XMLSerializer context) throws SAXException {
        // With only rows set to 2, this passes "2" for NumberOfRows and null for NumberOfColumns.
        context.textElement("NumberOfRows", has_NumberOfRows ? DatatypeConverter.printInt(_NumberOfRows) : null);
        context.textElement("NumberOfColumns", has_NumberOfColumns ? DatatypeConverter.printInt(_NumberOfColumns) : null);
    }

    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    public void serializeAttributes(XMLSerializer context) throws SAXException {
        // CompactLayout is written here as an attribute, never by serializeElementBody.
        context.textAttribute("CompactLayout", has_CompactLayout ? DatatypeConverter.printBoolean(_CompactLayout) : null);
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlGridLayoutType.class;
    }

    public com.sun.msv.verifier.DocumentDeclaration createRawValidator() {
        // The grammar is built on the first call and kept in a static field that every instance
        // then reuses.
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }
}
