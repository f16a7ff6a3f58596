/*
 * Holds a report-viewer record and converts it between XML and objects. The record has an optional
 * status, header and order list, plus two optional integer schema-version numbers. Serialization
 * writes the version numbers as attributes only when their has_ flags are set, then writes the
 * non-null Status, ReportViewerHeader and OrderList children in that fixed order. The inner
 * Unmarshaller is a state machine fed enter/leave element, enter/leave attribute and text events.
 * It reads the two version attributes first, then steps through the three children in the same
 * order, hands each child's content to a spawned child handler and finally returns control to the
 * parent. The setters and the unmarshaller write the same fields, and the has_ flags record
 * whether a version number was actually supplied.
 */
package GartaTro.impl;

import GartaTro.OrderList;
import GartaTro.ReportViewer;
import GartaTro.ReportViewerHeader;
import GartaTro.Status;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallableObject;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;
import XmlSchema.generated.impl.runtime.UnmarshallingEventHandler;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportViewerImpl implements ReportViewer, JAXBObject, UnmarshallableObject, XMLSerializable, ValidatableObject
{
    /**
     * Each of these three children is optional: null means the element is absent, and
     * serialization then writes nothing for it.
     */
    protected Status _Status;
    protected OrderList _OrderList;
    protected ReportViewerHeader _ReportViewerHeader;
    /**
     * An int cannot be null, so the value is meaningful only while has_SchemaVersionMinor is true;
     * the default 0 is otherwise indistinguishable from an explicit 0.
     */
    protected int _SchemaVersionMinor;
    /**
     * Set by setSchemaVersionMinor and by a successful parse in eatText1, and never cleared by
     * this class; serializeAttributes checks it before writing the attribute.
     */
    protected boolean has_SchemaVersionMinor;
    protected int _SchemaVersionMajor;
    protected boolean has_SchemaVersionMajor;
    public final static java.lang.Class version = (GartaTro.impl.JAXBVersion.class);
    /**
     * Static and shared by every instance: filled on the first createRawValidator call and reused
     * afterwards.
     */
    private static com.sun.msv.grammar.Grammar schemaFragment;
    private final static java.lang.Class PRIMARY_INTERFACE_CLASS() {
        return (ReportViewer.class);
    }

    public Status getStatus() {
        return _Status;
    }

    public void setStatus(Status value) {
        _Status = value;
    }

    /**
     * Returns 0 when no value was ever set; only has_SchemaVersionMajor tells that case apart from
     * an explicit 0.
     */
    public int getSchemaVersionMajor() {
        return _SchemaVersionMajor;
    }

    /**
     * Setting marks the value present, so setSchemaVersionMajor(0) still makes serializeAttributes
     * emit SchemaVersionMajor="0".
     */
    public void setSchemaVersionMajor(int value) {
        _SchemaVersionMajor = value;
        has_SchemaVersionMajor = true;
    }

    public OrderList getOrderList() {
        return _OrderList;
    }

    public void setOrderList(OrderList value) {
        _OrderList = value;
    }

    public ReportViewerHeader getReportViewerHeader() {
        return _ReportViewerHeader;
    }

    public void setReportViewerHeader(ReportViewerHeader value) {
        _ReportViewerHeader = value;
    }

    public int getSchemaVersionMinor() {
        return _SchemaVersionMinor;
    }

    public void setSchemaVersionMinor(int value) {
        _SchemaVersionMinor = value;
        has_SchemaVersionMinor = true;
    }

    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context) {
        // Each call returns a new handler bound to this instance, so the fields it fills while
        // parsing are this object's fields.
        return (new ReportViewerImpl.Unmarshaller(context));
    }

    /**
     * Each non-null child is written as an unqualified element with the serializer's fixed call
     * order: start tag, the child's namespace URIs, end of declarations, its attributes, end of
     * attributes, its body, end tag.
     */
    public void serializeElementBody(XMLSerializer context)
        throws SAXException
    {
        if (_Status!= null) {
            context.startElement("", "Status");
            // The casts require that any Status, header or order list stored here also implements
            // JAXBObject; a value that does not would throw ClassCastException here.
            context.childAsURIs(((JAXBObject) _Status));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _Status));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _Status));
            context.endElement();
        }
        if (_ReportViewerHeader!= null) {
            context.startElement("", "ReportViewerHeader");
            context.childAsURIs(((JAXBObject) _ReportViewerHeader));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _ReportViewerHeader));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _ReportViewerHeader));
            context.endElement();
        }
        if (_OrderList!= null) {
            context.startElement("", "OrderList");
            context.childAsURIs(((JAXBObject) _OrderList));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _OrderList));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _OrderList));
            context.endElement();
        }
    }

    /**
     * Minor is written before major, each only when its flag is set; for example, after
     * setSchemaVersionMajor(2) alone, only SchemaVersionMajor="2" is emitted.
     */
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        if (has_SchemaVersionMinor == true) {
            context.startAttribute("", "SchemaVersionMinor");
            try {
                // printInt gives the decimal lexical form; any failure goes to
                // handlePrintConversionException with this object and the serializer, and
                // endAttribute below still closes the attribute.
                context.text(javax.xml.bind.DatatypeConverter.printInt(_SchemaVersionMinor));
            } catch (java.lang.Exception e) {
                XmlSchema.generated.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_SchemaVersionMajor == true) {
            context.startAttribute("", "SchemaVersionMajor");
            try {
                context.text(javax.xml.bind.DatatypeConverter.printInt(_SchemaVersionMajor));
            } catch (java.lang.Exception e) {
                XmlSchema.generated.impl.runtime.Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    /**
     * Writes the same three child elements, in the same order and with the same null checks, as
     * serializeElementBody.
     */
    public void serializeAttributeBody(XMLSerializer context)
        throws SAXException
    {
        if (_Status!= null) {
            context.startElement("", "Status");
            context.childAsURIs(((JAXBObject) _Status));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _Status));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _Status));
            context.endElement();
        }
        if (_ReportViewerHeader!= null) {
            context.startElement("", "ReportViewerHeader");
            context.childAsURIs(((JAXBObject) _ReportViewerHeader));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _ReportViewerHeader));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _ReportViewerHeader));
            context.endElement();
        }
        if (_OrderList!= null) {
            context.startElement("", "OrderList");
            context.childAsURIs(((JAXBObject) _OrderList));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _OrderList));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _OrderList));
            context.endElement();
        }
    }

    /**
     * Contributes no namespace declarations; every element and attribute this class writes uses
     * the empty namespace URI.
     */
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    public java.lang.Class getPrimaryInterface() {
        return (ReportViewer.class);
    }

    /**
     * The grammar is deserialized at most once per class and then cached, while each call wraps it
     * in a new REDocumentDeclaration.
     */
    public DocumentDeclaration createRawValidator() {
        if (schemaFragment == null) {
            schemaFragment = com.sun.xml.bind.validator.SchemaDeserializer.deserialize((""));
        }
        return new com.sun.msv.verifier.regexp.REDocumentDeclaration(schemaFragment);
    }

    // State machine driven by SAX events; each state is a position in the content model.
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {


        public Unmarshaller(UnmarshallingContext context) {
            super(context, "----------------");
        }

        /**
         * Runs the public constructor first, then overrides the state it left, so the handler
         * resumes at startState.
         */
        protected Unmarshaller(UnmarshallingContext context, int startState) {
            this(context);
            state = startState;
        }

        /**
         * The enclosing ReportViewerImpl is the object whose fields this handler fills.
         */
        public Object owner() {
            return ReportViewerImpl.this;
        }

        /**
         * In this loop, continue re-dispatches the same event after a state change, so optional
         * parts can be skipped without consuming it. A return means the event was consumed, and
         * falling out through break passes it to super.enterElement. For example, with no Status,
         * a ReportViewerHeader start tag in state 6 fails the Status test and moves to 9, where it
         * matches and stops in 10.
         */
        public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
            throws SAXException
        {
            int idx;
            int idx2;
            do {
                switch (state) {
                    // States 6, 9 and 12 stand before the optional Status, ReportViewerHeader and
                    // OrderList children: a matching tag enters the child, and anything else moves
                    // on to the next one.
                    case  6 :
                        // Names are compared with ==, by reference, so a match depends on the
                        // incoming strings being the same instances as these literals.
                        if (("Status" == ___local)&&("" == ___uri)) {
                            // Paired with popAttributes in leaveElement, which is called when the
                            // matching end tag arrives in state 8, 11 or 14.
                            context.pushAttributes(__atts, false);
                            state = 7;
                            return ;
                        }
                        state = 9;
                        continue;
                    case  9 :
                        if (("ReportViewerHeader" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        state = 12;
                        continue;
                    case  12 :
                        if (("OrderList" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 13;
                            return ;
                        }
                        state = 15;
                        continue;
                    // All three children have been taken or skipped, so this event belongs to the
                    // enclosing content and is handed back to the parent handler unchanged.
                    case  15 :
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    // Inside Status, only a statusCode element is accepted; it spawns a StatusImpl
                    // child, stored as _Status, with 8 as the state in which leaveElement waits
                    // for the closing Status tag.
                    case  7 :
                        if (("statusCode" == ___local)&&("" == ___uri)) {
                            _Status = ((StatusImpl) spawnChildFromEnterElement((StatusImpl.class), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    // The ReportViewer's own attributes are read from the context rather than from
                    // events. If SchemaVersionMinor is present its value is parsed, and either way
                    // the machine moves to 3 and re-dispatches. Every event method repeats this
                    // step, so whichever event arrives first drains both version attributes.
                    case  0 :
                        idx = context.getAttribute("", "SchemaVersionMinor");
                        if (idx >= 0) {
                            eatText1(context.eatAttribute(idx));
                            state = 3;
                            continue;
                        } else {
                            state = 3;
                            continue;
                        }
                    // The same step for SchemaVersionMajor, after which the machine reaches 6 and
                    // looks for the children.
                    case  3 :
                        idx2 = context.getAttribute("", "SchemaVersionMajor");
                        if (idx2 >= 0) {
                            eatText0(context.eatAttribute(idx2));
                            state = 6;
                            continue;
                        } else {
                            state = 6;
                            continue;
                        }
                    // If the header element carries impressionAlertFeatureSupported or an
                    // empty-named attribute, that attribute is consumed. Consuming can change the
                    // current handler, because enterAttribute in state 10 spawns the header child,
                    // so the event is re-sent through getCurrentHandler() instead of being handled
                    // here.
                    case  10 :
                        idx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        } else {
                            idx = context.getAttribute("", "");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                                return ;
                            }
                            // Without those attributes, a Patient element begins the header
                            // content: a ReportViewerHeaderImpl child is spawned, returning to
                            // state 11, and any other element falls to super.enterElement.
                            if (("Patient" == ___local)&&("" == ___uri)) {
                                _ReportViewerHeader = ((ReportViewerHeaderImpl) spawnChildFromEnterElement((ReportViewerHeaderImpl.class), 11, ___uri, ___local, ___qname, __atts));
                                return ;
                            }
                            break;
                        }
                    // Inside OrderList, a numberOfOrders attribute is consumed and the event
                    // re-sent as in state 10; otherwise an OrderListImpl child is spawned for any
                    // element, Order or not, resuming in state 14.
                    case  13 :
                        idx = context.getAttribute("", "numberOfOrders");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        } else {
                            if (("Order" == ___local)&&("" == ___uri)) {
                                _OrderList = ((OrderListImpl) spawnChildFromEnterElement((OrderListImpl.class), 14, ___uri, ___local, ___qname, __atts));
                                return ;
                            }
                            _OrderList = ((OrderListImpl) spawnChildFromEnterElement((OrderListImpl.class), 14, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                }
                // Reached when a case breaks or when the state has no case here (1, 2, 4, 5, 8,
                // 11, 14), so the start tag is unexpected at this point.
                break;
            } while (true);
            super.enterElement(___uri, ___local, ___qname, __atts);
        }

        /**
         * Whitespace is collapsed before parsing, so "  7 " becomes 7. The flag is set only after
         * parseInt succeeds, so a value like "x" leaves the old value and flag untouched and is
         * reported through handleParseConversionException.
         */
        private void eatText0(final String value)
            throws SAXException
        {
            try {
                _SchemaVersionMajor = DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(value));
                has_SchemaVersionMajor = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * Same parse as eatText0, but into the minor version and its flag.
         */
        private void eatText1(final String value)
            throws SAXException
        {
            try {
                _SchemaVersionMinor = DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(value));
                has_SchemaVersionMinor = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * An end tag in states 6, 9 or 12 means the remaining optional children are absent.
         * Starting from state 0, for example, <ReportViewer SchemaVersionMajor="1"/> skips the
         * missing minor attribute, parses major as 1, walks 6, 9, 12 to 15, and returns to the
         * parent with the same end tag.
         */
        public void leaveElement(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int idx;
            int idx2;
            do {
                switch (state) {
                    case  6 :
                        state = 9;
                        continue;
                    case  9 :
                        state = 12;
                        continue;
                    case  12 :
                        state = 15;
                        continue;
                    case  15 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    // States 8, 11 and 14 wait for the end tag of Status, ReportViewerHeader and
                    // OrderList; the attributes pushed on entry are popped, and the machine moves
                    // on to the next child's state.
                    case  8 :
                        if (("Status" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case  0 :
                        idx = context.getAttribute("", "SchemaVersionMinor");
                        if (idx >= 0) {
                            eatText1(context.eatAttribute(idx));
                            state = 3;
                            continue;
                        } else {
                            state = 3;
                            continue;
                        }
                    case  3 :
                        idx2 = context.getAttribute("", "SchemaVersionMajor");
                        if (idx2 >= 0) {
                            eatText0(context.eatAttribute(idx2));
                            state = 6;
                            continue;
                        } else {
                            state = 6;
                            continue;
                        }
                    case  10 :
                        idx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        } else {
                            idx = context.getAttribute("", "");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                                return ;
                            }
                            break;
                        }
                    case  11 :
                        if (("ReportViewerHeader" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    // An OrderList end tag reached here without numberOfOrders still spawns an
                    // OrderListImpl child, so an empty OrderList element still sets _OrderList.
                    case  13 :
                        idx = context.getAttribute("", "numberOfOrders");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        } else {
                            _OrderList = ((OrderListImpl) spawnChildFromLeaveElement((OrderListImpl.class), 14, ___uri, ___local, ___qname));
                            return ;
                        }
                    case  14 :
                        if (("OrderList" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                }
                break;
            } while (true);
            super.leaveElement(___uri, ___local, ___qname);
        }

        /**
         * In state 0, a SchemaVersionMinor attribute moves to 1, where handleText parses its value
         * and moves to 2; leaveAttribute then moves to 3. SchemaVersionMajor follows the same path
         * through 4 and 5 to 6.
         */
        public void enterAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            do {
                switch (state) {
                    case  6 :
                        state = 9;
                        continue;
                    case  9 :
                        state = 12;
                        continue;
                    case  12 :
                        state = 15;
                        continue;
                    case  15 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  0 :
                        if (("SchemaVersionMinor" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue;
                    case  3 :
                        if (("SchemaVersionMajor" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue;
                    // Any attribute here, named numberOfOrders or not, starts an OrderListImpl
                    // child that resumes this machine in state 14.
                    case  13 :
                        if (("numberOfOrders" == ___local)&&("" == ___uri)) {
                            _OrderList = ((OrderListImpl) spawnChildFromEnterAttribute((OrderListImpl.class), 14, ___uri, ___local, ___qname));
                            return ;
                        }
                        _OrderList = ((OrderListImpl) spawnChildFromEnterAttribute((OrderListImpl.class), 14, ___uri, ___local, ___qname));
                        return ;
                    // The header child is spawned for impressionAlertFeatureSupported or an
                    // empty-named attribute; any other attribute falls through to
                    // super.enterAttribute.
                    case  10 :
                        if (("impressionAlertFeatureSupported" == ___local)&&("" == ___uri)) {
                            _ReportViewerHeader = ((ReportViewerHeaderImpl) spawnChildFromEnterAttribute((ReportViewerHeaderImpl.class), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        if (("" == ___local)&&("" == ___uri)) {
                            _ReportViewerHeader = ((ReportViewerHeaderImpl) spawnChildFromEnterAttribute((ReportViewerHeaderImpl.class), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                }
                break;
            } while (true);
            super.enterAttribute(___uri, ___local, ___qname);
        }

        public void leaveAttribute(String ___uri, String ___local, String ___qname)
            throws SAXException
        {
            int idx;
            do {
                switch (state) {
                    case  6 :
                        state = 9;
                        continue;
                    case  9 :
                        state = 12;
                        continue;
                    case  12 :
                        state = 15;
                        continue;
                    case  15 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    // States 2 and 5 close the minor and major attributes after their text was
                    // parsed; a different attribute name here goes to super.leaveAttribute.
                    case  2 :
                        if (("SchemaVersionMinor" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  0 :
                        idx = context.getAttribute("", "SchemaVersionMinor");
                        if (idx >= 0) {
                            eatText1(context.eatAttribute(idx));
                            state = 3;
                            continue;
                        } else {
                            state = 3;
                            continue;
                        }
                    case  13 :
                        idx = context.getAttribute("", "numberOfOrders");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        } else {
                            _OrderList = ((OrderListImpl) spawnChildFromLeaveAttribute((OrderListImpl.class), 14, ___uri, ___local, ___qname));
                            return ;
                        }
                    case  10 :
                        idx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        } else {
                            idx = context.getAttribute("", "");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                                return ;
                            }
                            break;
                        }
                    case  3 :
                        idx = context.getAttribute("", "SchemaVersionMajor");
                        if (idx >= 0) {
                            eatText0(context.eatAttribute(idx));
                            state = 6;
                            continue;
                        } else {
                            state = 6;
                            continue;
                        }
                    case  5 :
                        if (("SchemaVersionMajor" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                }
                break;
            } while (true);
            super.leaveAttribute(___uri, ___local, ___qname);
        }

        /**
         * Text in states 1 and 4 is the value of the open version attribute. In 6, 9 and 12 it
         * skips the remaining optional children, so it ends at the parent.
         */
        public void handleText(String value)
            throws SAXException
        {
            try {
                int idx;
                int idx2;
                do {
                    switch (state) {
                        case  6 :
                            state = 9;
                            continue;
                        case  9 :
                            state = 12;
                            continue;
                        case  12 :
                            state = 15;
                            continue;
                        case  15 :
                            revertToParentFromText(value);
                            return ;
                        case  1 :
                            eatText1(value);
                            state = 2;
                            return ;
                        case  4 :
                            eatText0(value);
                            state = 5;
                            return ;
                        case  0 :
                            idx = context.getAttribute("", "SchemaVersionMinor");
                            if (idx >= 0) {
                                eatText1(context.eatAttribute(idx));
                                state = 3;
                                continue;
                            } else {
                                state = 3;
                                continue;
                            }
                        case  3 :
                            idx2 = context.getAttribute("", "SchemaVersionMajor");
                            if (idx2 >= 0) {
                                eatText0(context.eatAttribute(idx2));
                                state = 6;
                                continue;
                            } else {
                                state = 6;
                                continue;
                            }
                        case  13 :
                            idx = context.getAttribute("", "numberOfOrders");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            } else {
                                _OrderList = ((OrderListImpl) spawnChildFromText((OrderListImpl.class), 14, value));
                                return ;
                            }
                        case  10 :
                            idx = context.getAttribute("", "impressionAlertFeatureSupported");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            } else {
                                idx = context.getAttribute("", "");
                                if (idx >= 0) {
                                    context.consumeAttribute(idx);
                                    context.getCurrentHandler().text(value);
                                }
                                return ;
                            }
                    }
                    break;
                } while (true);
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

    }

}
