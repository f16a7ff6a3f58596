/*
 * Binds an XML ReportViewer element to Java objects and back. The outer class holds two optional
 * integer attributes, each with a flag recording whether it was set, and three optional child
 * objects. The serialize methods write these out through an XMLSerializer: SchemaVersionMinor and
 * SchemaVersionMajor as attributes, then Status, ReportViewerHeader and OrderList as child
 * elements. The inner Unmarshaller is a state machine driven by SAX-style callbacks. It reads the
 * two attributes, then each optional child in turn, spawning StatusImpl, ReportViewerHeaderImpl
 * and OrderListImpl handlers for their contents, and hands control back to its parent when it is
 * done. Both directions work on the same fields, so the object the unmarshaller fills is the one
 * the serializer later reads.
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
import XmlSchema.generated.impl.runtime.Util;
import XmlSchema.generated.impl.runtime.ValidatableObject;
import XmlSchema.generated.impl.runtime.XMLSerializable;
import XmlSchema.generated.impl.runtime.XMLSerializer;

import com.sun.msv.grammar.Grammar;
import com.sun.msv.verifier.DocumentDeclaration;
import com.sun.msv.verifier.regexp.REDocumentDeclaration;
import com.sun.xml.bind.JAXBObject;
import com.sun.xml.bind.WhiteSpaceProcessor;
import com.sun.xml.bind.validator.SchemaDeserializer;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The setters store values as given and do no checks; the only bookkeeping is the presence flags
 * for the two integer fields.
 */
public class ReportViewerImpl implements ReportViewer, UnmarshallableObject, ValidatableObject, XMLSerializable, JAXBObject
{

    /**
     * Static reference to the JAXBVersion class object; nothing in this class reads it.
     */
    static public final java.lang.Class version = JAXBVersion.class;
    /**
     * Null means the Status element was absent or never set, and the serializer then leaves it
     * out; the same holds for _OrderList and _ReportViewerHeader.
     */
    protected Status _Status;
    /**
     * Becomes true once SchemaVersionMajor is set through the setter or parsed from input. An int
     * defaults to 0, so without this flag an explicit 0 could not be told apart from an absent
     * attribute; serializeAttributes writes the attribute only when the flag is true.
     */
    protected boolean has_SchemaVersionMajor;
    protected int _SchemaVersionMajor;
    protected OrderList _OrderList;
    protected ReportViewerHeader _ReportViewerHeader;
    /**
     * Same role as has_SchemaVersionMajor, for _SchemaVersionMinor.
     */
    protected boolean has_SchemaVersionMinor;
    protected int _SchemaVersionMinor;

    private final static java.lang.Class PRIMARY_INTERFACE_CLASS()
    {
        return ReportViewer.class;
    }

    @Override
    public Status getStatus()
    {
        return _Status;
    }

    @Override
    public void setStatus(Status value)
    {
        _Status = value;
    }

    @Override
    public int getSchemaVersionMajor()
    {
        return _SchemaVersionMajor;
    }

    @Override
    public void setSchemaVersionMajor(int value)
    {
        // The value is stored before the flag is raised. After setSchemaVersionMajor(0) the output
        // carries SchemaVersionMajor="0", and nothing in this class lowers the flag again.
        _SchemaVersionMajor = value;
        has_SchemaVersionMajor = true;
    }

    @Override
    public OrderList getOrderList()
    {
        return _OrderList;
    }

    @Override
    public void setOrderList(OrderList value)
    {
        _OrderList = value;
    }

    @Override
    public ReportViewerHeader getReportViewerHeader()
    {
        return _ReportViewerHeader;
    }

    @Override
    public void setReportViewerHeader(ReportViewerHeader value)
    {
        _ReportViewerHeader = value;
    }

    @Override
    public int getSchemaVersionMinor()
    {
        return _SchemaVersionMinor;
    }

    @Override
    public void setSchemaVersionMinor(int value)
    {
        // As in setSchemaVersionMajor, any call, including one with 0, marks the attribute as
        // present for serialization.
        _SchemaVersionMinor = value;
        has_SchemaVersionMinor = true;
    }

    @Override
    public UnmarshallingEventHandler createUnmarshaller(UnmarshallingContext context)
    {
        // Each call returns a new state machine that writes straight into this object's fields.
        return new Unmarshaller(this, context);
    }

    @Override
    public void serializeElementBody(XMLSerializer context)
        throws SAXException
    {
        // Children are written in the order Status, ReportViewerHeader, OrderList. The
        // Unmarshaller accepts them in the same order (its stages at states 6, 9 and 12), so this
        // output can be read back. A null child is skipped.
        if (_Status != null) {
            context.startElement("", "Status");
            // Each child goes through the same seven steps: open the element, let the child add
            // namespace URIs, end the declarations, write its attributes, end the attributes,
            // write its body, then close the element. Because of the JAXBObject cast, the stored
            // Status must be an implementation that also implements JAXBObject, such as
            // StatusImpl. Any other Status implementation fails here with ClassCastException.
            context.childAsURIs(((JAXBObject) _Status));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _Status));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _Status));
            context.endElement();
        }
        if (_ReportViewerHeader != null) {
            context.startElement("", "ReportViewerHeader");
            context.childAsURIs(((JAXBObject) _ReportViewerHeader));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _ReportViewerHeader));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _ReportViewerHeader));
            context.endElement();
        }
        if (_OrderList != null) {
            context.startElement("", "OrderList");
            context.childAsURIs(((JAXBObject) _OrderList));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _OrderList));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _OrderList));
            context.endElement();
        }
    }

    @Override
    public void serializeAttributes(XMLSerializer context)
        throws SAXException
    {
        // An attribute is written only when its flag is set, and minor comes before major.
        // DatatypeConverter.printInt gives the decimal lexical form, so 3 becomes "3". An
        // exception from that step goes to Util.handlePrintConversionException instead of
        // escaping, and endAttribute still runs after it.
        if (has_SchemaVersionMinor) {
            context.startAttribute("", "SchemaVersionMinor");
            try {
                context.text(DatatypeConverter.printInt(_SchemaVersionMinor));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
        if (has_SchemaVersionMajor) {
            context.startAttribute("", "SchemaVersionMajor");
            try {
                context.text(DatatypeConverter.printInt(_SchemaVersionMajor));
            } catch (java.lang.Exception e) {
                Util.handlePrintConversionException(this, e, context);
            }
            context.endAttribute();
        }
    }

    @Override
    public void serializeAttributeBody(XMLSerializer context)
        throws SAXException
    {
        // Emits the same three child elements as serializeElementBody, in the same order and with
        // the same seven steps per child.
        if (_Status != null) {
            context.startElement("", "Status");
            context.childAsURIs(((JAXBObject) _Status));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _Status));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _Status));
            context.endElement();
        }
        if (_ReportViewerHeader != null) {
            context.startElement("", "ReportViewerHeader");
            context.childAsURIs(((JAXBObject) _ReportViewerHeader));
            context.endNamespaceDecls();
            context.childAsAttributes(((JAXBObject) _ReportViewerHeader));
            context.endAttributes();
            context.childAsElementBody(((JAXBObject) _ReportViewerHeader));
            context.endElement();
        }
        if (_OrderList != null) {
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
     * Declares no namespace URIs. Every element and attribute name this class writes uses the
     * empty namespace.
     */
    @Override
    public void serializeURIs(XMLSerializer context)
        throws SAXException
    {
    }

    @Override
    public java.lang.Class getPrimaryInterface()
    {
        // Returns ReportViewer.class, the interface this object is known by.
        return ReportViewer.class;
    }

    @Override
    public DocumentDeclaration createRawValidator()
    {
        // The grammar is deserialized on the first call and kept in the static schemaFragment, so
        // later calls from any instance reuse it. Each call still wraps it in a new
        // REDocumentDeclaration.
        if (schemaFragment == null) {
            schemaFragment = SchemaDeserializer.deserialize((
                ""));
        }
        return new REDocumentDeclaration(schemaFragment);
    }

    /**
     * One grammar shared by all instances; it stays null until createRawValidator first runs.
     */
    private static Grammar schemaFragment;

    // State machine that reads the ReportViewer attributes and its Status, ReportViewerHeader and OrderList children.
    public class Unmarshaller
        extends AbstractUnmarshallingEventHandlerImpl
    {

        public Unmarshaller(UnmarshallingContext context) {
            // Binds the machine to the enclosing ReportViewerImpl.
            this(ReportViewerImpl.this, context);
        }

        public Unmarshaller(ReportViewerImpl owner, UnmarshallingContext context) {
            super(context, "----------------");
            // Fills the given owner instead of the enclosing instance.
            viewer = owner;
        }

        protected Unmarshaller(ReportViewerImpl owner, UnmarshallingContext context, int startState) {
            this(owner, context);
            // Lets a caller begin partway through the machine. For example, a start state of 6
            // skips both attribute stages and begins at Status.
            state = startState;
        }

        @Override
        public java.lang.Object owner() {
            // Returns the ReportViewerImpl this machine writes into.
            return viewer;
        }

        @Override
        public void enterElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname, Attributes __atts)
            throws SAXException
        {
            int idx;
            // States come in stages of three: 0 to 2 for the SchemaVersionMinor attribute, 3 to 5
            // for SchemaVersionMajor, 6 to 8 for Status, 9 to 11 for ReportViewerHeader and 12 to
            // 14 for OrderList, with 15 as the end. Every stage is optional. When the expected
            // name does not match, state moves to the next stage and continue retries the same
            // event. Names are compared with ==, so they must arrive here as interned strings.
            while (true) {
                switch (state) {
                    case  12 :
                        // An OrderList start tag pushes its attributes so that state 13 can look
                        // for numberOfOrders. Any other element means the OrderList stage is
                        // absent.
                        if (("OrderList" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 13;
                            return ;
                        }
                        state = 15;
                        continue;
                    case  15 :
                        // All stages are done, so the element belongs to the parent and the event
                        // is handed back to it.
                        revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                        return ;
                    case  6 :
                        // For example, if the first child of a ReportViewer with no attributes is
                        // ReportViewerHeader, state goes 0, 3, 6, fails the Status test here,
                        // moves to 9 and is accepted there.
                        if (("Status" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 7;
                            return ;
                        }
                        state = 9;
                        continue;
                    case  7 :
                        if (("statusCode" == ___local)&&("" == ___uri)) {
                            // A statusCode element inside Status starts the StatusImpl child
                            // handler. The 8 passed along is the state this machine takes when the
                            // child is done, and state 8 then expects the closing Status tag.
                            viewer._Status = ((GartaTro.impl.StatusImpl) spawnChildFromEnterElement((GartaTro.impl.StatusImpl.class), 8, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  9 :
                        if (("ReportViewerHeader" == ___local)&&("" == ___uri)) {
                            context.pushAttributes(__atts, false);
                            state = 10;
                            return ;
                        }
                        state = 12;
                        continue;
                    case  10 :
                        // Inside ReportViewerHeader, an impressionAlertFeatureSupported attribute
                        // is replayed through consumeAttribute. The enterAttribute branch for
                        // state 10 then spawns the ReportViewerHeaderImpl child, and the start tag
                        // is re-sent to whichever handler is current after that.
                        idx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        // A second lookup repeats the same replay for another attribute name.
                        idx = context.getAttribute("", "");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        // With no such attribute, a Patient element starts the header child
                        // directly, and this machine resumes at 11.
                        if (("Patient" == ___local)&&("" == ___uri)) {
                            viewer._ReportViewerHeader = ((GartaTro.impl.ReportViewerHeaderImpl) spawnChildFromEnterElement((GartaTro.impl.ReportViewerHeaderImpl.class), 11, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        break;
                    case  3 :
                        // If the pushed attributes hold SchemaVersionMajor, eatAttribute takes its
                        // text and eatText0 parses it. Either way the machine moves on to the
                        // Status stage, so a missing attribute is not an error.
                        idx = context.getAttribute("", "SchemaVersionMajor");
                        if (idx >= 0) {
                            eatText0(context.eatAttribute(idx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  0 :
                        // State 0 is the first stage. SchemaVersionMinor is taken from the pushed
                        // attributes in the same way, and state then moves on to 3.
                        idx = context.getAttribute("", "SchemaVersionMinor");
                        if (idx >= 0) {
                            eatText1(context.eatAttribute(idx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  13 :
                        // numberOfOrders is replayed to the OrderListImpl child the same way the
                        // header attribute is in state 10.
                        idx = context.getAttribute("", "numberOfOrders");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().enterElement(___uri, ___local, ___qname, __atts);
                            return ;
                        }
                        if (("Order" == ___local)&&("" == ___uri)) {
                            viewer._OrderList = ((GartaTro.impl.OrderListImpl) spawnChildFromEnterElement((GartaTro.impl.OrderListImpl.class), 14, ___uri, ___local, ___qname, __atts));
                            return ;
                        }
                        // Any other start tag also spawns OrderListImpl, so that child, not this
                        // machine, decides which contents it accepts.
                        viewer._OrderList = ((GartaTro.impl.OrderListImpl) spawnChildFromEnterElement((GartaTro.impl.OrderListImpl.class), 14, ___uri, ___local, ___qname, __atts));
                        return ;
                }
                // Events that no branch here accepts, including branches that break, go to the
                // base class.
                super.enterElement(___uri, ___local, ___qname, __atts);
                return ;
            }
        }

        @Override
        public void leaveElement(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            int idx;
            // End tags use the same stage skipping. An end tag seen in state 6, 9 or 12 means that
            // optional child is absent, so state advances until a branch takes the tag or state 15
            // hands it to the parent. For example, a ReportViewer with no attributes and no
            // children walks 0, 3, 6, 9, 12, 15 on its end tag and is reverted to the parent.
            while (true) {
                switch (state) {
                    case  12 :
                        state = 15;
                        continue;
                    case  15 :
                        revertToParentFromLeaveElement(___uri, ___local, ___qname);
                        return ;
                    case  9 :
                        state = 12;
                        continue;
                    case  6 :
                        state = 9;
                        continue;
                    case  8 :
                        // Closing Status pops the attributes pushed in state 6 and moves on to the
                        // header stage. Each push in states 6, 9 and 12 is matched by a pop in
                        // state 8, 11 or 14.
                        if (("Status" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 9;
                            return ;
                        }
                        break;
                    case  10 :
                        // A ReportViewerHeader that holds only the attribute still gets its child
                        // created through this replay before the end tag is re-sent.
                        idx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        idx = context.getAttribute("", "");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  3 :
                        idx = context.getAttribute("", "SchemaVersionMajor");
                        if (idx >= 0) {
                            eatText0(context.eatAttribute(idx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  0 :
                        idx = context.getAttribute("", "SchemaVersionMinor");
                        if (idx >= 0) {
                            eatText1(context.eatAttribute(idx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  11 :
                        // Closing ReportViewerHeader pops its attributes and moves on to the
                        // OrderList stage.
                        if (("ReportViewerHeader" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 12;
                            return ;
                        }
                        break;
                    case  13 :
                        idx = context.getAttribute("", "numberOfOrders");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                            return ;
                        }
                        // An OrderList end tag with no content before it still spawns
                        // OrderListImpl, so an empty OrderList element yields a non-null
                        // _OrderList.
                        viewer._OrderList = ((GartaTro.impl.OrderListImpl) spawnChildFromLeaveElement((GartaTro.impl.OrderListImpl.class), 14, ___uri, ___local, ___qname));
                        return ;
                    case  14 :
                        // Closing OrderList pops its attributes and ends the last stage. The next
                        // event then finds state 15 and goes to the parent.
                        if (("OrderList" == ___local)&&("" == ___uri)) {
                            context.popAttributes();
                            state = 15;
                            return ;
                        }
                        break;
                }
                super.leaveElement(___uri, ___local, ___qname);
                return ;
            }
        }

        @Override
        public void enterAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            // A matching SchemaVersionMinor attribute moves state from 0 to 1, and
            // SchemaVersionMajor moves it from 3 to 4. handleText then parses the value, and
            // leaveAttribute finishes at 3 or 6. Any other attribute name skips that stage.
            while (true) {
                switch (state) {
                    case  12 :
                        state = 15;
                        continue;
                    case  15 :
                        revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                        return ;
                    case  9 :
                        state = 12;
                        continue;
                    case  3 :
                        if (("SchemaVersionMajor" == ___local)&&("" == ___uri)) {
                            state = 4;
                            return ;
                        }
                        state = 6;
                        continue;
                    case  6 :
                        state = 9;
                        continue;
                    case  0 :
                        if (("SchemaVersionMinor" == ___local)&&("" == ___uri)) {
                            state = 1;
                            return ;
                        }
                        state = 3;
                        continue;
                    case  10 :
                        if (("impressionAlertFeatureSupported" == ___local)&&("" == ___uri)) {
                            // In the header stage the attribute itself starts the
                            // ReportViewerHeaderImpl child, which takes over the attribute. This
                            // is the branch that the state-10 replay in the other callbacks
                            // reaches.
                            viewer._ReportViewerHeader = ((GartaTro.impl.ReportViewerHeaderImpl) spawnChildFromEnterAttribute((GartaTro.impl.ReportViewerHeaderImpl.class), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        if (("" == ___local)&&("" == ___uri)) {
                            viewer._ReportViewerHeader = ((GartaTro.impl.ReportViewerHeaderImpl) spawnChildFromEnterAttribute((GartaTro.impl.ReportViewerHeaderImpl.class), 11, ___uri, ___local, ___qname));
                            return ;
                        }
                        break;
                    case  13 :
                        if (("numberOfOrders" == ___local)&&("" == ___uri)) {
                            viewer._OrderList = ((GartaTro.impl.OrderListImpl) spawnChildFromEnterAttribute((GartaTro.impl.OrderListImpl.class), 14, ___uri, ___local, ___qname));
                            return ;
                        }
                        // Any attribute seen in state 13 starts OrderListImpl, whether or not it
                        // is numberOfOrders.
                        viewer._OrderList = ((GartaTro.impl.OrderListImpl) spawnChildFromEnterAttribute((GartaTro.impl.OrderListImpl.class), 14, ___uri, ___local, ___qname));
                        return ;
                }
                super.enterAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        @Override
        public void leaveAttribute(java.lang.String ___uri, java.lang.String ___local, java.lang.String ___qname)
            throws SAXException
        {
            int idx;
            while (true) {
                switch (state) {
                    case  12 :
                        state = 15;
                        continue;
                    case  15 :
                        revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                        return ;
                    case  9 :
                        state = 12;
                        continue;
                    case  6 :
                        state = 9;
                        continue;
                    case  10 :
                        idx = context.getAttribute("", "impressionAlertFeatureSupported");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        idx = context.getAttribute("", "");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        break;
                    case  3 :
                        idx = context.getAttribute("", "SchemaVersionMajor");
                        if (idx >= 0) {
                            eatText0(context.eatAttribute(idx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  5 :
                        // State 5 is reached after the SchemaVersionMajor text has been parsed.
                        // The attribute's end moves the machine into the Status stage.
                        if (("SchemaVersionMajor" == ___local)&&("" == ___uri)) {
                            state = 6;
                            return ;
                        }
                        break;
                    case  0 :
                        idx = context.getAttribute("", "SchemaVersionMinor");
                        if (idx >= 0) {
                            eatText1(context.eatAttribute(idx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  2 :
                        // State 2 does the same for SchemaVersionMinor and then moves on to the
                        // major stage.
                        if (("SchemaVersionMinor" == ___local)&&("" == ___uri)) {
                            state = 3;
                            return ;
                        }
                        break;
                    case  13 :
                        idx = context.getAttribute("", "numberOfOrders");
                        if (idx >= 0) {
                            context.consumeAttribute(idx);
                            context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                            return ;
                        }
                        // As in leaveElement, every path through state 13 creates the
                        // OrderListImpl child.
                        viewer._OrderList = ((GartaTro.impl.OrderListImpl) spawnChildFromLeaveAttribute((GartaTro.impl.OrderListImpl.class), 14, ___uri, ___local, ___qname));
                        return ;
                }
                super.leaveAttribute(___uri, ___local, ___qname);
                return ;
            }
        }

        @Override
        public void handleText(java.lang.String value)
            throws SAXException
        {
            int idx;
            // Text in a state with no case, or in state 10 without a replayable attribute, is
            // dropped by the final return and never reaches the base class. A RuntimeException
            // from any branch goes to handleUnexpectedTextException.
            try {
                while (true) {
                    switch (state) {
                        case  15 :
                            revertToParentFromText(value);
                            return ;
                        case  12 :
                            state = 15;
                            continue;
                        case  9 :
                            state = 12;
                            continue;
                        case  6 :
                            state = 9;
                            continue;
                        case  10 :
                            idx = context.getAttribute("", "impressionAlertFeatureSupported");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            idx = context.getAttribute("", "");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            break;
                        case  4 :
                            // Text of the SchemaVersionMajor attribute, for example "7", is parsed
                            // here, and state 5 then expects the end of the attribute.
                            eatText0(value);
                            state = 5;
                            return ;
                        case  3 :
                            idx = context.getAttribute("", "SchemaVersionMajor");
                            if (idx >= 0) {
                                eatText0(context.eatAttribute(idx));
                                state = 6;
                                continue;
                            }
                            state = 6;
                            continue;
                        case  1 :
                            // Text of the SchemaVersionMinor attribute is parsed here, and state 2
                            // then expects the end of the attribute.
                            eatText1(value);
                            state = 2;
                            return ;
                        case  0 :
                            idx = context.getAttribute("", "SchemaVersionMinor");
                            if (idx >= 0) {
                                eatText1(context.eatAttribute(idx));
                                state = 3;
                                continue;
                            }
                            state = 3;
                            continue;
                        case  13 :
                            idx = context.getAttribute("", "numberOfOrders");
                            if (idx >= 0) {
                                context.consumeAttribute(idx);
                                context.getCurrentHandler().text(value);
                                return ;
                            }
                            // Text that appears directly inside OrderList goes to a new
                            // OrderListImpl child.
                            viewer._OrderList = ((GartaTro.impl.OrderListImpl) spawnChildFromText((GartaTro.impl.OrderListImpl.class), 14, value));
                            return ;
                    }
                    return ;
                }
            } catch (java.lang.RuntimeException e) {
                handleUnexpectedTextException(value, e);
            }
        }

        private void eatText1(java.lang.String value)
            throws SAXException
        {
            try {
                // Whitespace is collapsed before parsing, so " 2 " yields 2. The flag is set only
                // after parseInt succeeds. Input such as "abc", or a number outside the int range,
                // makes parseInt throw; the exception goes to handleParseConversionException, and
                // the field and flag keep their earlier values.
                viewer._SchemaVersionMinor = DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(value));
                viewer.has_SchemaVersionMinor = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        private void eatText0(java.lang.String value)
            throws SAXException
        {
            try {
                // Same steps as eatText1, but writing SchemaVersionMajor and its flag.
                viewer._SchemaVersionMajor = DatatypeConverter.parseInt(WhiteSpaceProcessor.collapse(value));
                viewer.has_SchemaVersionMajor = true;
            } catch (java.lang.Exception e) {
                handleParseConversionException(e);
            }
        }

        /**
         * The object every branch writes into. The constructor sets it once, and the final
         * modifier keeps it fixed.
         */
        final ReportViewerImpl viewer;

    }

}
