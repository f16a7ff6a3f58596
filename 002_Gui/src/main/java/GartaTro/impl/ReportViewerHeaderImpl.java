/*
 * Binds one header element to Java fields and back: two optional boolean attributes, then a
 * Patient child element, then an OrderHeaderList child element. Setters and unmarshalling fill the
 * fields, and each boolean has a companion has_ flag that records whether a value was ever
 * assigned. Serialization writes an attribute only when that flag is true. The inner Unmarshaller
 * is a state machine driven by SAX-style callbacks that reads the attributes first, then the
 * Patient element, then the OrderHeaderList element; it hands each child's content to a spawned
 * child handler and gives control back to the parent once state 12 is reached. createRawValidator
 * lazily builds a grammar held in a static field and shared by every instance.
 */
package GartaTro.impl;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportViewerHeaderImpl implements GartaTro.ReportViewerHeader, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject {

    /**
     * Becomes true only through setImpressionAlertFeatureSupported or a successful parse in
     * eatText0, and nothing shown resets it. serializeAttributes checks this flag rather than the
     * value, so an unset false is omitted while an explicitly set false is printed.
     */
    protected boolean has_ImpressionAlertFeatureSupported;
    /**
     * Holds the parsed or assigned value; it is meaningful for output only while
     * has_ImpressionAlertFeatureSupported is true, and otherwise keeps the Java default of false.
     */
    protected boolean _ImpressionAlertFeatureSupported;
    /**
     * Unlike the booleans, this has no presence flag: both serialization methods always emit a
     * Patient element and pass whatever is stored here to the serializer.
     */
    protected GartaTro.Patient _Patient;
    /**
     * Presence flag for _IheMode, following the same rule as has_ImpressionAlertFeatureSupported:
     * set by setIheMode or by a successful eatText1.
     */
    protected boolean has_IheMode;
    protected boolean _IheMode;
    /**
     * Filled by the Unmarshaller in state 10 or through setOrderHeaderList, and always written as
     * the second child element after Patient.
     */
    protected GartaTro.OrderHeaderList _OrderHeaderList;
    public final static java.lang.Class version = (GartaTro.impl.JAXBVersion.class);

    private static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return GartaTro.ReportViewerHeader.class;
    }

    public boolean isImpressionAlertFeatureSupported() {
        return _ImpressionAlertFeatureSupported;
    }

    /**
     * Assigning a value also marks it present, so calling the setter with false still causes the
     * attribute to be written as false.
     */
    public void setImpressionAlertFeatureSupported(boolean value) {
        _ImpressionAlertFeatureSupported = value;
        has_ImpressionAlertFeatureSupported = true;
    }

    public GartaTro.Patient getPatient() {
        return _Patient;
    }

    /**
     * Stores the reference directly with no presence tracking; the element is serialized whether
     * or not this was ever called.
     */
    public void setPatient(GartaTro.Patient value) {
        _Patient = value;
    }

    public boolean isIheMode() {
        return _IheMode;
    }

    /**
     * Sets the value and the has_IheMode flag together, so the attribute is written on the next
     * serializeAttributes call.
     */
    public void setIheMode(boolean value) {
        _IheMode = value;
        has_IheMode = true;
    }

    public GartaTro.OrderHeaderList getOrderHeaderList() {
        return _OrderHeaderList;
    }

    public void setOrderHeaderList(GartaTro.OrderHeaderList value) {
        _OrderHeaderList = value;
    }

    /**
     * Returns a fresh handler bound to this instance through the one-argument constructor;
     * incoming parse events fill this object's fields directly.
     */
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        return new GartaTro.impl.ReportViewerHeaderImpl.Unmarshaller(context);
    }

    /**
     * Emits Patient and then OrderHeaderList, each with the same fixed sequence: namespace URIs,
     * endNamespaceDecls, attributes, endAttributes, body, endElement. Moving a call, such as
     * writing attributes after the body, would break that sequence. The child order matches what
     * the Unmarshaller accepts: state 6 takes Patient and state 9 takes OrderHeaderList.
     */
    public void serializeElementBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "Patient");
        context.childAsURIs(((JAXBObject) _Patient));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Patient));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Patient));
        context.endElement();
        context.startElement("", "OrderHeaderList");
        context.childAsURIs(((JAXBObject) _OrderHeaderList));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _OrderHeaderList));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _OrderHeaderList));
        context.endElement();
    }

    /**
     * Left empty because this element declares no namespaces of its own; every name it writes uses
     * the empty namespace URI.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    /**
     * Each attribute is written only when its has_ flag is set. printBoolean turns the value into
     * its lexical form. A conversion failure is routed to Util.handlePrintConversionException
     * instead of propagating, and endAttribute still runs afterwards, so the attribute is always
     * closed once started.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (has_ImpressionAlertFeatureSupported) {
            context.startAttribute("", "impressionAlertFeatureSupported");
            try {
                context.text(DatatypeConverter.printBoolean(_ImpressionAlertFeatureSupported));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        // Same guard-print-close pattern for the IheMode value, controlled by has_IheMode.
        if (has_IheMode) {
            context.startAttribute("", "");
            try {
                context.text(DatatypeConverter.printBoolean(_IheMode));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * Writes the identical Patient and OrderHeaderList sequence as serializeElementBody, so both
     * paths give the same child output.
     */
    public void serializeAttributeBody(XMLSerializer context)
        throws SAXException
    {
        context.startElement("", "Patient");
        context.childAsURIs(((JAXBObject) _Patient));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _Patient));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _Patient));
        context.endElement();
        context.startElement("", "OrderHeaderList");
        context.childAsURIs(((JAXBObject) _OrderHeaderList));
        context.endNamespaceDecls();
        context.childAsAttributes(((JAXBObject) _OrderHeaderList));
        context.endAttributes();
        context.childAsElementBody(((JAXBObject) _OrderHeaderList));
        context.endElement();
    }

    /**
     * Reports the bound interface; PRIMARY_INTERFACE_CLASS returns the same class.
     */
    public java.lang.Class getPrimaryInterface() {
        return (GartaTro.ReportViewerHeader.class);
    }

    /**
     * The first call deserializes the grammar and caches it in the static schemaFragment. Later
     * calls reuse the cached grammar, but each call still wraps it in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize("");
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    /**
     * Lazily initialized cache used only by createRawValidator; it stays null until the first
     * validator is requested.
     */
    private static Grammar schemaFragment;

    /**
     * Numbers the parse position. States 0 and 3 look for the two optional attributes, 1–2 and 4–5
     * are inside those attributes, 6 waits for Patient, and 7 is inside Patient. State 8 follows
     * Patient's content, 9 waits for OrderHeaderList, 10 is inside it, 11 follows its content, and
     * 12 means done.
     */
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "-------------");
        }

        /**
         * Starts the handler at a given state instead of the beginning, so parsing can resume
         * partway through the element.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * Gives the runtime the outer ReportViewerHeaderImpl that this handler fills.
         */
        public Object owner() {
            return ReportViewerHeaderImpl.this;
        }

        /**
         * The while loop lets a state move forward and re-examine the same event with continue. A
         * break falls out to super.enterElement, which handles any element this state does not
         * expect.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    // Looks up the attribute among the current element's pending attributes,
                    // parses it through eatText0, and moves on to state 3 either way, so the
                    // attribute is optional. Example: opening Patient on an element carrying
                    // impressionAlertFeatureSupported="true" goes 0 → parse true → 3 → no second
                    // attribute → 6 → Patient matches → 7.
                    case  0 :
                        attIdx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (attIdx >= 0) {
                            eatText0(context.eatAttribute(attIdx)); 
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    // Checks for the second optional attribute using the same pattern, then moves
                    // to state 6.
                    case  3 :
                        attIdx = context.getAttribute("", "");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx)); 
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  6 :
                        // Pushing Patient's attributes lets state 7 look them up with
                        // getAttribute; the matching pop happens in leaveElement at state 8.
                        if (("Patient" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 7;
                            return ;
                        }
                        break;
                    // If a matching pending attribute exists, consumeAttribute handles it and the
                    // same event is re-sent to whatever handler is now current. A name element
                    // instead spawns a PatientImpl child that returns here in state 8.
                    case  7 :
                        attIdx = context.getAttribute("", "");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        if (("name" == ___local)&&("" == ___uri)) {
                            _Patient = ((PatientImpl) spawnChildFromEnterElement((PatientImpl.class), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // Only an OrderHeaderList element in the empty namespace is accepted after
                    // Patient; anything else falls to the superclass.
                    case  9 :
                        if (("OrderHeaderList" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        break;
                    // Known list attributes are consumed and the event is re-dispatched. Otherwise
                    // the OrderHeaderList child is spawned with return state 11, whether or not
                    // the element is OrderHeader.
                    case  10 :
                        attIdx = context.getAttribute("", "numberOfOrderHeaders");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        attIdx = context.getAttribute("", "studyDateLabel");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        if (("OrderHeader" == ___local)&&("" == ___uri)) {
                            _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterElement((OrderHeaderListImpl.class), 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterElement((OrderHeaderListImpl.class), 11, ___uri, ___local, ___qname, __atts));
                        return ;
                    // The element's content is complete, so any further start tag is passed back
                    // to the parent handler.
                    case  12 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                }
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        /**
         * Collapses whitespace before parsing, so " true " is read as "true". The field and its
         * has_ flag are assigned only if the conversion does not throw; on an exception both stay
         * unchanged and handleParseConversionException is told.
         */
        private void eatText0(String value)
            throws SAXException
        {
            try {
                _ImpressionAlertFeatureSupported = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                has_ImpressionAlertFeatureSupported = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same parse-then-flag rule for the IheMode value; a failed conversion leaves has_IheMode
         * as it was.
         */
        private void eatText1(String value)
            throws SAXException
        {
            try {
                _IheMode = DatatypeConverter.parseBoolean(WhiteSpaceProcessor.collapse(value));
                has_IheMode = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Mirrors enterElement. States 0 and 3 still consume any pending attributes, so an element
         * closed right after its attributes still records both booleans before the end tag is
         * matched.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (attIdx >= 0) {
                            eatText0(context.eatAttribute(attIdx)); 
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx)); 
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  7 :
                        attIdx = context.getAttribute("", "");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    // Ends Patient and pops the attributes pushed in state 6, moving on to wait
                    // for OrderHeaderList.
                    case  8 :
                        if (("Patient" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    // If OrderHeaderList closes with no recognised attribute left, a child is
                    // still spawned here, so _OrderHeaderList is set even for an empty list
                    // element.
                    case  10 :
                        attIdx = context.getAttribute("", "numberOfOrderHeaders");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        attIdx = context.getAttribute("", "studyDateLabel");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromLeaveElement((OrderHeaderListImpl.class), 11, ___uri, ___local, ___qname));
                        return ;
                    // Ends OrderHeaderList, pops the attributes pushed in state 10, and marks the
                    // whole element complete with state 12.
                    case  11 :
                        if (("OrderHeaderList" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  12 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * A matching attribute name moves into state 1 or 4, so its value arrives through
         * handleText. A non-matching name skips ahead and re-dispatches, which keeps both
         * attributes optional.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            while (true) {
                switch (state) {
                    case  0 :
                        if (("impressionAlertFeatureSupported" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        if (("" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue;
                    // An attribute event in state 7 spawns the Patient child, which then receives
                    // the attribute.
                    case  7 :
                        if (("" == ___local)&&("" == ___uri)) {
                            _Patient = ((PatientImpl) spawnChildFromEnterAttribute((PatientImpl.class), 8, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    // Every attribute in state 10 spawns the OrderHeaderList child, which receives
                    // the attribute; the two named branches act the same as the fallback.
                    case  10 :
                        if (("numberOfOrderHeaders" == ___local)&&("" == ___uri)) {
                            _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterAttribute((OrderHeaderListImpl.class), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        if (("studyDateLabel" == ___local)&&("" == ___uri)) {
                            _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterAttribute((OrderHeaderListImpl.class), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterAttribute((OrderHeaderListImpl.class), 11, ___uri, ___local, ___qname));
                        return ;
                    case  12 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * States 2 and 5 close the two boolean attributes and move on to 3 and 6. The other states
         * repeat the pending-attribute consumption used by the element callbacks.
         */
        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int attIdx;
            while (true) {
                switch (state) {
                    case  0 :
                        attIdx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (attIdx >= 0) {
                            eatText0(context.eatAttribute(attIdx)); 
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        attIdx = context.getAttribute("", "");
                        if (attIdx >= 0) {
                            eatText1(context.eatAttribute(attIdx)); 
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  7 :
                        attIdx = context.getAttribute("", "");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  2 :
                        if (("impressionAlertFeatureSupported" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  5 :
                        if (("" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  10 :
                        attIdx = context.getAttribute("", "numberOfOrderHeaders");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        attIdx = context.getAttribute("", "studyDateLabel");
                        if (attIdx >= 0) {
                            context.consumeAttribute(attIdx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromLeaveAttribute((OrderHeaderListImpl.class), 11, ___uri, ___local, ___qname));
                        return ;
                    case  12 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        /**
         * Text in states 1 and 4 is the value of the attribute just entered; it is parsed and the
         * state moves to 2 or 5 to await leaveAttribute. Text in states with no case, such as 6, 9
         * or 11, is dropped silently by default. Any RuntimeException is reported through
         * handleUnexpectedTextException.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                int attIdx;
                while (true) {
                    switch (state) {
                        case  0 :
                            attIdx = context.getAttribute("", "impressionAlertFeatureSupported");
                            if (attIdx >= 0) {
                                eatText0(context.eatAttribute(attIdx)); 
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        case  3 :
                            attIdx = context.getAttribute("", "");
                            if (attIdx >= 0) {
                                eatText1(context.eatAttribute(attIdx)); 
                                state = 6;
                                continue;
                            }
                            state = 6;
                            continue;
                        // Inside Patient, text is forwarded only when a matching pending attribute
                        // exists; otherwise it is ignored.
                        case  7 :
                            attIdx = context.getAttribute("", "");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            return ;
                        case  1 :
                            eatText0(value);
                            state = 2;
                            return ;
                        case  4 :
                            eatText1(value);
                            state = 5;
                            return ;
                        // Unless a known list attribute is still pending, text in state 10 spawns
                        // the OrderHeaderList child and hands the text to it.
                        case  10 :
                            attIdx = context.getAttribute("", "numberOfOrderHeaders");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            attIdx = context.getAttribute("", "studyDateLabel");
                            if (attIdx >= 0) {
                                context.consumeAttribute(attIdx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            _OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromText((OrderHeaderListImpl.class), 11, value));
                            return ;
                        // After the element is complete, text belongs to the parent, so control
                        // and the text are returned to it.
                        case  12 :
                            revertToParentFromText(value);
                            return ;
                        default :
                            return ;
                    }
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
