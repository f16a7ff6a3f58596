/*
 * Holds the content of one layout protocol element and writes it back to XML through an
 * XMLSerializer. Scalar values sit in plain fields: the int and boolean ones pair with has_ flags,
 * object fields count as set when non-null, and the four repeating fields live in ListImpl lists
 * that count as set once marked modified. Every nested object is written the same way:
 * childAsURIs, endNamespaceDecls, childAsAttributes, endAttributes, childAsElementBody,
 * endElement. Parsing starts from createUnmarshaller, and validation from createRawValidator,
 * which builds one grammar on first use and shares it across all instances.
 */
package QuameNia.impl;

import QuameNia.XmlLayoutProtocolType;

import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.util.ListImpl;

import java.util.ArrayList;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.SAXException;

public class XmlLayoutProtocolTypeImpl implements XmlLayoutProtocolType, UnmarshallableObject, XMLSerializable, ValidatableObject, JAXBObject
{

    /**
     * Text of the Name element; null means unset, which is what isSetName tests.
     */
    protected String _Name;
    /**
     * Raised by setSchemaVersionMajor and lowered by unsetSchemaVersionMajor; an int cannot be
     * null, so this flag alone records whether the value was given.
     */
    protected boolean has_SchemaVersionMajor;
    protected int _SchemaVersionMajor;
    protected BridaRo.XmlMatchType _StudyMatch;
    protected boolean has_ShowReport;
    protected boolean _ShowReport;
    /**
     * The four lists start empty and unmodified; their getters return these same list objects, so
     * callers add and remove items in place rather than through a setter.
     */
    protected ListImpl _SeriesGridEntry = new ListImpl(new ArrayList());
    protected ListImpl _SeriesMatch = new ListImpl(new ArrayList());
    protected QuameNia.XmlGridLayoutType _SeriesLayout;
    protected boolean has_SchemaVersion;
    protected int _SchemaVersion;
    protected ListImpl _SeriesViewDescription = new ListImpl(new ArrayList());
    protected ListImpl _WindowLevelPreset = new ListImpl(new ArrayList());
    protected boolean has_SchemaVersionMinor;
    protected int _SchemaVersionMinor;
    public static final Class version = (JAXBVersion.class);

    private static final java.lang.Class PRIMARY_INTERFACE_CLASS()
    {
        return (QuameNia.XmlLayoutProtocolType.class);
    }

    public java.lang.String getName()
    {
        return _Name;
    }

    public void setName(java.lang.String _Name)
    {
        this._Name = _Name;
    }

    public boolean isSetName()
    {
        return (_Name != null);
    }

    public void unsetName()
    {
        _Name = null;
    }

    public int getSchemaVersionMajor()
    {
        return _SchemaVersionMajor;
    }

    /**
     * Storing a value always raises the flag, even for 0: setSchemaVersionMajor(0) makes
     * isSetSchemaVersionMajor true and serializeAttributes then writes SchemaVersionMajor="0".
     */
    public void setSchemaVersionMajor(int _SchemaVersionMajor)
    {
        this._SchemaVersionMajor = _SchemaVersionMajor;
        has_SchemaVersionMajor = true;
    }

    public boolean isSetSchemaVersionMajor()
    {
        return has_SchemaVersionMajor;
    }

    public void unsetSchemaVersionMajor()
    {
        // Lowers only the flag; the stored number stays, so getSchemaVersionMajor still returns
        // the last value set.
        has_SchemaVersionMajor = false;
    }

    public BridaRo.XmlMatchType getStudyMatch()
    {
        return _StudyMatch;
    }

    public void setStudyMatch(BridaRo.XmlMatchType _StudyMatch)
    {
        this._StudyMatch = _StudyMatch;
    }

    public boolean isSetStudyMatch()
    {
        return (_StudyMatch != null);
    }

    public void unsetStudyMatch()
    {
        _StudyMatch = null;
    }

    /**
     * Returns the field's default false when no value was ever set; use isSetShowReport to tell
     * the two cases apart.
     */
    public boolean isShowReport()
    {
        return _ShowReport;
    }

    public void setShowReport(boolean _ShowReport)
    {
        this._ShowReport = _ShowReport;
        has_ShowReport = true;
    }

    public boolean isSetShowReport()
    {
        return has_ShowReport;
    }

    public void unsetShowReport()
    {
        // Like the other unset methods for primitives, this keeps the stored boolean and only
        // lowers has_ShowReport.
        has_ShowReport = false;
    }

    public java.util.List getSeriesGridEntry()
    {
        return _SeriesGridEntry;
    }

    /**
     * Set-ness comes from the list's modified mark, not from its size.
     */
    public boolean isSetSeriesGridEntry()
    {
        return _SeriesGridEntry.isModified();
    }

    /**
     * Resetting the mark after clearing is what makes isSetSeriesGridEntry report false again; the
     * list object itself is kept, so references callers hold stay valid.
     */
    public void unsetSeriesGridEntry()
    {
        _SeriesGridEntry.clear();
        _SeriesGridEntry.setModified(false);
    }

    public java.util.List getSeriesMatch()
    {
        return _SeriesMatch;
    }

    public boolean isSetSeriesMatch()
    {
        return _SeriesMatch.isModified();
    }

    /**
     * Same clear-then-reset pattern as unsetSeriesGridEntry, applied to the SeriesMatch list.
     */
    public void unsetSeriesMatch()
    {
        _SeriesMatch.clear();
        _SeriesMatch.setModified(false);
    }

    public QuameNia.XmlGridLayoutType getSeriesLayout()
    {
        return _SeriesLayout;
    }

    public void setSeriesLayout(QuameNia.XmlGridLayoutType _SeriesLayout)
    {
        this._SeriesLayout = _SeriesLayout;
    }

    public boolean isSetSeriesLayout()
    {
        return (_SeriesLayout != null);
    }

    public void unsetSeriesLayout()
    {
        _SeriesLayout = null;
    }

    public int getSchemaVersion()
    {
        return _SchemaVersion;
    }

    public void setSchemaVersion(int _SchemaVersion)
    {
        this._SchemaVersion = _SchemaVersion;
        has_SchemaVersion = true;
    }

    public boolean isSetSchemaVersion()
    {
        return has_SchemaVersion;
    }

    /**
     * Leaves _SchemaVersion as it was; serializeElementBody writes the field without checking this
     * flag.
     */
    public void unsetSchemaVersion()
    {
        has_SchemaVersion = false;
    }

    public java.util.List getSeriesViewDescription()
    {
        return _SeriesViewDescription;
    }

    public boolean isSetSeriesViewDescription()
    {
        return _SeriesViewDescription.isModified();
    }

    public void unsetSeriesViewDescription()
    {
        _SeriesViewDescription.clear();
        _SeriesViewDescription.setModified(false);
    }

    public java.util.List getWindowLevelPreset()
    {
        return _WindowLevelPreset;
    }

    public boolean isSetWindowLevelPreset()
    {
        return _WindowLevelPreset.isModified();
    }

    public void unsetWindowLevelPreset()
    {
        _WindowLevelPreset.clear();
        _WindowLevelPreset.setModified(false);
    }

    public int getSchemaVersionMinor()
    {
        return _SchemaVersionMinor;
    }

    public void setSchemaVersionMinor(int _SchemaVersionMinor)
    {
        this._SchemaVersionMinor = _SchemaVersionMinor;
        has_SchemaVersionMinor = true;
    }

    public boolean isSetSchemaVersionMinor()
    {
        return has_SchemaVersionMinor;
    }

    public void unsetSchemaVersionMinor()
    {
        has_SchemaVersionMinor = false;
    }

    /**
     * Each call builds a new handler, given this instance and the context, so every unmarshalling
     * pass gets its own handler state.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context)
    {
        return new XmlLayoutProtocolTypeImplUnmarshaller(this, context);
    }

    /**
     * Writes the child elements in one fixed sequence: SchemaVersion, Name, StudyMatch,
     * SeriesLayout, each SeriesGridEntry, each SeriesViewDescription, each SeriesMatch, each
     * WindowLevelPreset, ShowReport. SchemaVersion and ShowReport are written from their fields
     * whether or not their has_ flags are set, so a never-set SchemaVersion comes out as "0".
     */
    public void serializeElementBody(XMLSerializer target)
        throws SAXException
    {
        // List sizes are read once before any output, and each loop runs its index from 0 up to
        // that stored size.
        int idx = 0;
        final int len = _SeriesGridEntry.size();
        int idx1 = 0;
        final int len1 = _SeriesMatch.size();
        int idx2 = 0;
        final int len2 = _SeriesViewDescription.size();
        int idx3 = 0;
        final int len3 = _WindowLevelPreset.size();
        target.startElement("", "SchemaVersion");
        target.endNamespaceDecls();
        target.endAttributes();
        // A conversion failure goes to Util.handlePrintConversionException with this object and
        // the target instead of leaving the method directly; the element is still closed
        // afterward.
        try {
            target.text(DatatypeConverter.printInt(_SchemaVersion));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endElement();
        target.startElement("", "Name");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            // Name is passed as text unchanged.
            target.text(_Name);
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endElement();
        target.startElement("", "StudyMatch");
        // StudyMatch is written as a nested element whose namespace declarations, attributes and
        // body all come from the child object, in that order, around the two end markers.
        target.childAsURIs(((JAXBObject) _StudyMatch));
        target.endNamespaceDecls();
        target.childAsAttributes(((JAXBObject) _StudyMatch));
        target.endAttributes();
        target.childAsElementBody(((JAXBObject) _StudyMatch));
        target.endElement();
        target.startElement("", "SeriesLayout");
        target.childAsURIs(((JAXBObject) _SeriesLayout));
        target.endNamespaceDecls();
        target.childAsAttributes(((JAXBObject) _SeriesLayout));
        target.endAttributes();
        target.childAsElementBody(((JAXBObject) _SeriesLayout));
        target.endElement();
        // The loops run grid entries, then view descriptions, then series matches, then presets,
        // not in the order of their index names; swapping them changes the element order in the
        // output.
        for (; idx != len; idx += 1) {
            target.startElement("", "SeriesGridEntry");
            // get(idx) is called separately for each of the three child passes, so all three read
            // the same list position within one iteration.
            target.childAsURIs(((JAXBObject) _SeriesGridEntry.get(idx)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _SeriesGridEntry.get(idx)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _SeriesGridEntry.get(idx)));
            target.endElement();
        }
        for (; idx2 != len2; idx2 += 1) {
            target.startElement("", "SeriesViewDescription");
            target.childAsURIs(((JAXBObject) _SeriesViewDescription.get(idx2)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _SeriesViewDescription.get(idx2)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _SeriesViewDescription.get(idx2)));
            target.endElement();
        }
        for (; idx1 != len1; idx1 += 1) {
            target.startElement("", "SeriesMatch");
            target.childAsURIs(((JAXBObject) _SeriesMatch.get(idx1)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _SeriesMatch.get(idx1)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _SeriesMatch.get(idx1)));
            target.endElement();
        }
        for (; idx3 != len3; idx3 += 1) {
            target.startElement("", "WindowLevelPreset");
            target.childAsURIs(((JAXBObject) _WindowLevelPreset.get(idx3)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _WindowLevelPreset.get(idx3)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _WindowLevelPreset.get(idx3)));
            target.endElement();
        }
        target.startElement("", "ShowReport");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            // printBoolean writes the lexical boolean form, so an unset ShowReport writes the
            // default false.
            target.text(DatatypeConverter.printBoolean(_ShowReport));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endElement();
    }

    /**
     * Writes only the two version attributes, each only when its has_ flag is up,
     * SchemaVersionMinor first. Example: after only setSchemaVersionMajor(3), the single output is
     * SchemaVersionMajor="3"; after unsetSchemaVersionMajor, nothing is written even though the
     * field still holds 3.
     */
    public void serializeAttributes(XMLSerializer target)
        throws SAXException
    {
        int idx = 0;
        final int len = _SeriesGridEntry.size();
        int idx1 = 0;
        final int len1 = _SeriesMatch.size();
        int idx2 = 0;
        final int len2 = _SeriesViewDescription.size();
        int idx3 = 0;
        final int len3 = _WindowLevelPreset.size();
        if (has_SchemaVersionMinor) {
            target.startAttribute("", "SchemaVersionMinor");
            try {
                // The int goes through DatatypeConverter.printInt, and a failure is routed to
                // Util.handlePrintConversionException like the element values.
                target.text(DatatypeConverter.printInt(_SchemaVersionMinor));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, target);
            }
            target.endAttribute();
        }
        if (has_SchemaVersionMajor) {
            target.startAttribute("", "SchemaVersionMajor");
            try {
                target.text(DatatypeConverter.printInt(_SchemaVersionMajor));
            } catch (Exception e) {
                Util.handlePrintConversionException(this, e, target);
            }
            target.endAttribute();
        }
    }

    /**
     * Emits the same element sequence as serializeElementBody, with the same fixed order and the
     * same unconditional SchemaVersion and ShowReport values.
     */
    public void serializeAttributeBody(XMLSerializer target)
        throws SAXException
    {
        int idx = 0;
        final int len = _SeriesGridEntry.size();
        int idx1 = 0;
        final int len1 = _SeriesMatch.size();
        int idx2 = 0;
        final int len2 = _SeriesViewDescription.size();
        int idx3 = 0;
        final int len3 = _WindowLevelPreset.size();
        // From here down, this method writes the same element calls as serializeElementBody,
        // including the per-list loops in the same order.
        target.startElement("", "SchemaVersion");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(DatatypeConverter.printInt(_SchemaVersion));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endElement();
        target.startElement("", "Name");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(_Name);
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endElement();
        target.startElement("", "StudyMatch");
        target.childAsURIs(((JAXBObject) _StudyMatch));
        target.endNamespaceDecls();
        target.childAsAttributes(((JAXBObject) _StudyMatch));
        target.endAttributes();
        target.childAsElementBody(((JAXBObject) _StudyMatch));
        target.endElement();
        target.startElement("", "SeriesLayout");
        target.childAsURIs(((JAXBObject) _SeriesLayout));
        target.endNamespaceDecls();
        target.childAsAttributes(((JAXBObject) _SeriesLayout));
        target.endAttributes();
        target.childAsElementBody(((JAXBObject) _SeriesLayout));
        target.endElement();
        for (; idx != len; idx += 1) {
            target.startElement("", "SeriesGridEntry");
            target.childAsURIs(((JAXBObject) _SeriesGridEntry.get(idx)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _SeriesGridEntry.get(idx)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _SeriesGridEntry.get(idx)));
            target.endElement();
        }
        for (; idx2 != len2; idx2 += 1) {
            target.startElement("", "SeriesViewDescription");
            target.childAsURIs(((JAXBObject) _SeriesViewDescription.get(idx2)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _SeriesViewDescription.get(idx2)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _SeriesViewDescription.get(idx2)));
            target.endElement();
        }
        for (; idx1 != len1; idx1 += 1) {
            target.startElement("", "SeriesMatch");
            target.childAsURIs(((JAXBObject) _SeriesMatch.get(idx1)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _SeriesMatch.get(idx1)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _SeriesMatch.get(idx1)));
            target.endElement();
        }
        for (; idx3 != len3; idx3 += 1) {
            target.startElement("", "WindowLevelPreset");
            target.childAsURIs(((JAXBObject) _WindowLevelPreset.get(idx3)));
            target.endNamespaceDecls();
            target.childAsAttributes(((JAXBObject) _WindowLevelPreset.get(idx3)));
            target.endAttributes();
            target.childAsElementBody(((JAXBObject) _WindowLevelPreset.get(idx3)));
            target.endElement();
        }
        // As in serializeElementBody, ShowReport closes the sequence and is written from the field
        // whatever has_ShowReport says.
        target.startElement("", "ShowReport");
        target.endNamespaceDecls();
        target.endAttributes();
        try {
            target.text(DatatypeConverter.printBoolean(_ShowReport));
        } catch (Exception e) {
            Util.handlePrintConversionException(this, e, target);
        }
        target.endElement();
    }

    /**
     * Declares no namespace URIs for this object; nested objects contribute theirs through
     * childAsURIs during body serialization.
     */
    public void serializeURIs(XMLSerializer target)
        throws SAXException
    {
        int idx = 0;
        final int len = _SeriesGridEntry.size();
        int idx1 = 0;
        final int len1 = _SeriesMatch.size();
        int idx2 = 0;
        final int len2 = _SeriesViewDescription.size();
        int idx3 = 0;
        final int len3 = _WindowLevelPreset.size();
    }

    /**
     * Reports the public interface type rather than this implementation class.
     */
    public Class getPrimaryInterface()
    {
        return (QuameNia.XmlLayoutProtocolType.class);
    }

    /**
     * On the first call, the grammar is deserialized into the shared static field; later calls
     * reuse it. Each call still returns a new REDocumentDeclaration built around that one grammar.
     */
    public DocumentDeclaration createRawValidator()
    {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * One grammar per class, shared by every instance; it stays null until createRawValidator is
     * first called.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

}
