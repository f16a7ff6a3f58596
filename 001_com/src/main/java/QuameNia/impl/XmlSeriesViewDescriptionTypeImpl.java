/*
 * Stores how one series view is displayed: two nested objects (image layout and window level),
 * plus booleans, doubles and strings. Primitive values carry has_ flags so that unset can be told
 * apart from false or 0.0, while strings and nested objects count as unset when null.
 * createUnmarshaller maps each child element name to a field: nested objects are built through
 * getChildClass and addChild, and text values are parsed in setValue. serializeElementBody writes
 * everything back in a fixed order.
 */
package QuameNia.impl;

import QuameNia.XmlGridLayoutType;
import QuameNia.XmlSeriesViewDescriptionType;
import QuameNia.XmlWindowLevelType;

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
 * How a series is shown: its image layout first, then its window level and display settings.
 */
public class XmlSeriesViewDescriptionTypeImpl implements XmlSeriesViewDescriptionType, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject {
    /**
     * These setters accept any implementation of the interface, but serializeElementBody casts the
     * value to JAXBObject. A value that is not a JAXBObject therefore throws ClassCastException
     * when it is written.
     */
    protected XmlGridLayoutType _ImageLayout;
    protected XmlWindowLevelType _WindowLevel;
    /**
     * Each has_ flag marks its primitive as set. Unsetting clears only the flag and leaves the old
     * value in place for the getter.
     */
    protected boolean has_ReferenceLinesEnabled;
    protected boolean _ReferenceLinesEnabled;
    protected boolean has_FlipHorizontal;
    protected boolean _FlipHorizontal;
    protected boolean has_FlipVertical;
    protected boolean _FlipVertical;
    /**
     * String settings have no flag: null means unset, so setDragInterpolation(null) has the same
     * effect as unsetDragInterpolation().
     */
    protected String _DragInterpolation;
    protected String _InitialCursorLocation;
    protected boolean has_ShowOverlay;
    protected boolean _ShowOverlay;
    protected String _ColourmapMode;
    protected boolean has_ShowOrientation;
    protected boolean _ShowOrientation;
    protected String _ReferenceLineMode;
    protected boolean has_RotationAngle;
    /**
     * Double settings are 0.0 until set, the same as an explicit 0.0; only has_RotationAngle tells
     * the two apart.
     */
    protected double _RotationAngle;
    protected boolean has_RelativeZoomFactor;
    protected double _RelativeZoomFactor;
    protected boolean has_PanX;
    protected double _PanX;
    protected boolean has_PanY;
    protected double _PanY;
    protected boolean has_Show3DCursor;
    protected boolean _Show3DCursor;
    public final static java.lang.Class version = QuameNia.impl.JAXBVersion.class;
    /**
     * Built on the first createRawValidator call, then shared by every instance.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;

    public XmlGridLayoutType getImageLayout() {
        return _ImageLayout;
    }

    /**
     * Setting null makes isSetImageLayout false and leaves ImageLayout out of serialisation.
     */
    public void setImageLayout(XmlGridLayoutType value) {
        _ImageLayout = value;
    }

    public boolean isSetImageLayout() {
        return _ImageLayout != null;
    }

    public void unsetImageLayout() {
        _ImageLayout = null;
    }

    public XmlWindowLevelType getWindowLevel() {
        return _WindowLevel;
    }

    public void setWindowLevel(XmlWindowLevelType value) {
        _WindowLevel = value;
    }

    public boolean isSetWindowLevel() {
        return _WindowLevel != null;
    }

    public void unsetWindowLevel() {
        _WindowLevel = null;
    }

    public boolean isReferenceLinesEnabled() {
        return _ReferenceLinesEnabled;
    }

    public void setReferenceLinesEnabled(boolean value) {
        _ReferenceLinesEnabled = value;
        has_ReferenceLinesEnabled = true;
    }

    public boolean isSetReferenceLinesEnabled() {
        return has_ReferenceLinesEnabled;
    }

    /**
     * isReferenceLinesEnabled still returns the previous value afterwards; only
     * isSetReferenceLinesEnabled and serialisation see the change.
     */
    public void unsetReferenceLinesEnabled() {
        has_ReferenceLinesEnabled = false;
    }

    public boolean isFlipHorizontal() {
        return _FlipHorizontal;
    }

    public void setFlipHorizontal(boolean value) {
        _FlipHorizontal = value;
        has_FlipHorizontal = true;
    }

    public boolean isSetFlipHorizontal() {
        return has_FlipHorizontal;
    }

    public void unsetFlipHorizontal() {
        has_FlipHorizontal = false;
    }

    public boolean isFlipVertical() {
        return _FlipVertical;
    }

    public void setFlipVertical(boolean value) {
        _FlipVertical = value;
        has_FlipVertical = true;
    }

    public boolean isSetFlipVertical() {
        return has_FlipVertical;
    }

    public void unsetFlipVertical() {
        has_FlipVertical = false;
    }

    public String getDragInterpolation() {
        return _DragInterpolation;
    }

    public void setDragInterpolation(String value) {
        _DragInterpolation = value;
    }

    public boolean isSetDragInterpolation() {
        return _DragInterpolation != null;
    }

    public void unsetDragInterpolation() {
        _DragInterpolation = null;
    }

    public String getInitialCursorLocation() {
        return _InitialCursorLocation;
    }

    public void setInitialCursorLocation(String value) {
        _InitialCursorLocation = value;
    }

    public boolean isSetInitialCursorLocation() {
        return _InitialCursorLocation != null;
    }

    public void unsetInitialCursorLocation() {
        _InitialCursorLocation = null;
    }

    public boolean isShowOverlay() {
        return _ShowOverlay;
    }

    public void setShowOverlay(boolean value) {
        _ShowOverlay = value;
        has_ShowOverlay = true;
    }

    public boolean isSetShowOverlay() {
        return has_ShowOverlay;
    }

    public void unsetShowOverlay() {
        has_ShowOverlay = false;
    }

    public String getColourmapMode() {
        return _ColourmapMode;
    }

    public void setColourmapMode(String value) {
        _ColourmapMode = value;
    }

    public boolean isSetColourmapMode() {
        return _ColourmapMode != null;
    }

    public void unsetColourmapMode() {
        _ColourmapMode = null;
    }

    public boolean isShowOrientation() {
        return _ShowOrientation;
    }

    public void setShowOrientation(boolean value) {
        _ShowOrientation = value;
        has_ShowOrientation = true;
    }

    public boolean isSetShowOrientation() {
        return has_ShowOrientation;
    }

    public void unsetShowOrientation() {
        has_ShowOrientation = false;
    }

    public String getReferenceLineMode() {
        return _ReferenceLineMode;
    }

    public void setReferenceLineMode(String value) {
        _ReferenceLineMode = value;
    }

    public boolean isSetReferenceLineMode() {
        return _ReferenceLineMode != null;
    }

    public void unsetReferenceLineMode() {
        _ReferenceLineMode = null;
    }

    /**
     * Returns the stored value whether or not it is flagged as set; callers must check
     * isSetRotationAngle to know if it was ever given.
     */
    public double getRotationAngle() {
        return _RotationAngle;
    }

    public void setRotationAngle(double value) {
        _RotationAngle = value;
        has_RotationAngle = true;
    }

    public boolean isSetRotationAngle() {
        return has_RotationAngle;
    }

    public void unsetRotationAngle() {
        has_RotationAngle = false;
    }

    public double getRelativeZoomFactor() {
        return _RelativeZoomFactor;
    }

    public void setRelativeZoomFactor(double value) {
        _RelativeZoomFactor = value;
        has_RelativeZoomFactor = true;
    }

    public boolean isSetRelativeZoomFactor() {
        return has_RelativeZoomFactor;
    }

    public void unsetRelativeZoomFactor() {
        has_RelativeZoomFactor = false;
    }

    public double getPanX() {
        return _PanX;
    }

    public void setPanX(double value) {
        _PanX = value;
        has_PanX = true;
    }

    public boolean isSetPanX() {
        return has_PanX;
    }

    public void unsetPanX() {
        has_PanX = false;
    }

    public double getPanY() {
        return _PanY;
    }

    public void setPanY(double value) {
        _PanY = value;
        has_PanY = true;
    }

    public boolean isSetPanY() {
        return has_PanY;
    }

    public void unsetPanY() {
        has_PanY = false;
    }

    public boolean isShow3DCursor() {
        return _Show3DCursor;
    }

    public void setShow3DCursor(boolean value) {
        _Show3DCursor = value;
        has_Show3DCursor = true;
    }

    public boolean isSetShow3DCursor() {
        return has_Show3DCursor;
    }

    public void unsetShow3DCursor() {
        has_Show3DCursor = false;
    }

    /**
     * The second array lists all sixteen element names and the first only the fourteen value
     * elements. The two left out, ImageLayout and WindowLevel, are the ones getChildClass maps to
     * nested types.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new AbstractContentUnmarshaller(this, context, new String[] {"ReferenceLinesEnabled", "FlipHorizontal", "FlipVertical", "DragInterpolation", "InitialCursorLocation", "ShowOverlay", "ColourmapMode", "ShowOrientation", "ReferenceLineMode", "RotationAngle", "RelativeZoomFactor", "PanX", "PanY", "Show3DCursor"}, new String[] {"ImageLayout", "WindowLevel", "ReferenceLinesEnabled", "FlipHorizontal", "FlipVertical", "DragInterpolation", "InitialCursorLocation", "ShowOverlay", "ColourmapMode", "ShowOrientation", "ReferenceLineMode", "RotationAngle", "RelativeZoomFactor", "PanX", "PanY", "Show3DCursor"}) {
            // Booleans and doubles are trimmed before parsing and stored through their setters, so
            // their flags are set; strings are kept untrimmed. Any name not matched earlier falls
            // into the final else and is parsed as Show3DCursor, so only the listed names should
            // reach this method.
            protected void setValue(String name, String value) {
                if ("ReferenceLinesEnabled".equals(name)) {
                    setReferenceLinesEnabled(DatatypeConverter.parseBoolean(value.trim()));
                } else if ("FlipHorizontal".equals(name)) {
                    setFlipHorizontal(DatatypeConverter.parseBoolean(value.trim()));
                } else if ("FlipVertical".equals(name)) {
                    setFlipVertical(DatatypeConverter.parseBoolean(value.trim()));
                } else if ("DragInterpolation".equals(name)) {
                    _DragInterpolation = value;
                } else if ("InitialCursorLocation".equals(name)) {
                    _InitialCursorLocation = value;
                } else if ("ShowOverlay".equals(name)) {
                    setShowOverlay(DatatypeConverter.parseBoolean(value.trim()));
                } else if ("ColourmapMode".equals(name)) {
                    _ColourmapMode = value;
                } else if ("ShowOrientation".equals(name)) {
                    setShowOrientation(DatatypeConverter.parseBoolean(value.trim()));
                } else if ("ReferenceLineMode".equals(name)) {
                    _ReferenceLineMode = value;
                } else if ("RotationAngle".equals(name)) {
                    // Doubles use the XML Schema lexical form after trimming, so " 90 " gives 90.0
                    // and "1.5E0" gives 1.5. A malformed number throws from parseDouble and is not
                    // caught here.
                    setRotationAngle(DatatypeConverter.parseDouble(value.trim()));
                } else if ("RelativeZoomFactor".equals(name)) {
                    setRelativeZoomFactor(DatatypeConverter.parseDouble(value.trim()));
                } else if ("PanX".equals(name)) {
                    setPanX(DatatypeConverter.parseDouble(value.trim()));
                } else if ("PanY".equals(name)) {
                    setPanY(DatatypeConverter.parseDouble(value.trim()));
                } else {
                    setShow3DCursor(DatatypeConverter.parseBoolean(value.trim()));
                }
            }

            // Returns the implementation class to build for a nested element, and null for any
            // other name.
            protected Class getChildClass(String name) {
                if ("ImageLayout".equals(name)) {
                    return XmlGridLayoutTypeImpl.class;
                }
                if ("WindowLevel".equals(name)) {
                    return XmlWindowLevelTypeImpl.class;
                }
                return null;
            }

            // Anything other than ImageLayout is cast to XmlWindowLevelType, so this should be
            // called only with the two names that getChildClass accepts.
            protected void addChild(String name, Object child) {
                if ("ImageLayout".equals(name)) {
                    _ImageLayout = (XmlGridLayoutType) child;
                } else {
                    _WindowLevel = (XmlWindowLevelType) child;
                }
            }
        };
    }

    /**
     * Nested objects are written only when present, while value elements are always passed to
     * textElement, with null standing for unset. ImageLayout comes first, then WindowLevel, then
     * the settings in field order.
     */
    public void serializeElementBody(XMLSerializer context) throws SAXException {
        if (_ImageLayout != null) {
            context.childElement("ImageLayout", (JAXBObject) _ImageLayout);
        }
        if (_WindowLevel != null) {
            context.childElement("WindowLevel", (JAXBObject) _WindowLevel);
        }
        context.textElement("ReferenceLinesEnabled", has_ReferenceLinesEnabled ? DatatypeConverter.printBoolean(_ReferenceLinesEnabled) : null);
        context.textElement("FlipHorizontal", has_FlipHorizontal ? DatatypeConverter.printBoolean(_FlipHorizontal) : null);
        context.textElement("FlipVertical", has_FlipVertical ? DatatypeConverter.printBoolean(_FlipVertical) : null);
        context.textElement("DragInterpolation", _DragInterpolation);
        context.textElement("InitialCursorLocation", _InitialCursorLocation);
        context.textElement("ShowOverlay", has_ShowOverlay ? DatatypeConverter.printBoolean(_ShowOverlay) : null);
        context.textElement("ColourmapMode", _ColourmapMode);
        context.textElement("ShowOrientation", has_ShowOrientation ? DatatypeConverter.printBoolean(_ShowOrientation) : null);
        context.textElement("ReferenceLineMode", _ReferenceLineMode);
        // Doubles are printed only when flagged, so an unset RotationAngle is passed as null even
        // if an earlier value is still stored.
        context.textElement("RotationAngle", has_RotationAngle ? DatatypeConverter.printDouble(_RotationAngle) : null);
        context.textElement("RelativeZoomFactor", has_RelativeZoomFactor ? DatatypeConverter.printDouble(_RelativeZoomFactor) : null);
        context.textElement("PanX", has_PanX ? DatatypeConverter.printDouble(_PanX) : null);
        context.textElement("PanY", has_PanY ? DatatypeConverter.printDouble(_PanY) : null);
        context.textElement("Show3DCursor", has_Show3DCursor ? DatatypeConverter.printBoolean(_Show3DCursor) : null);
    }

    /**
     * Reuses the element body, so both serialisation paths produce the same elements.
     */
    public void serializeAttributeBody(XMLSerializer context) throws SAXException {
        serializeElementBody(context);
    }

    /**
     * No attributes are written: every setting is carried in a child element.
     */
    public void serializeAttributes(XMLSerializer context) throws SAXException {
    }

    public void serializeURIs(XMLSerializer context) throws SAXException {
    }

    public java.lang.Class getPrimaryInterface() {
        return XmlSeriesViewDescriptionType.class;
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
