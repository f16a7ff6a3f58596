/*
 * Fills an OrderImpl from parser callbacks, using one integer state that every event method reads
 * and advances. States 0, 3 and 6 look up pacsKey, accession and requestedProcedureId among the
 * attributes held by the context, and skip any that are absent. States 1–2, 4–5 and 7–8 handle
 * those same attributes when they arrive as separate attribute events with text. States 9–11,
 * 12–14 and 15–17 accept the report, history and impression elements strictly in that order. State
 * 18 passes every later event back to the parent handler.
 */
package GartaTro.impl;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

// State machine that fills an OrderImpl from SAX events: attributes first, then report, history and impression elements.
public class OrderUnmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
{
    /**
     * Target object that receives every parsed value. owner() exposes it to the runtime.
     */
    final OrderImpl impl;

    public OrderUnmarshaller(OrderImpl impl, UnmarshallingContext context) {
        super(context, "-------------------");
        this.impl = impl;
    }

    /**
     * Lets a caller begin at any of the states handled below rather than the default start.
     */
    protected OrderUnmarshaller(OrderImpl impl, UnmarshallingContext context, int startState) {
        this(impl, context);
        state = startState;
    }

    public Object owner() {
        return impl;
    }

    /**
     * Loops so that the attribute states can advance several steps in one call. For example, with
     * only pacsKey present, an enter event for report in state 0 consumes pacsKey and moves to 3,
     * finds no accession and moves to 6, then finds no requestedProcedureId and moves to 9. There
     * the report match moves it to 10, all within this single call.
     */
    public void enterElement(String ___uri, String ___local, String ___qname, Attributes __atts)
        throws SAXException
    {
        int attIdx;
        while (true) {
            switch (state) {
                case  18:
                    // Once impression has closed, the next element belongs to the enclosing
                    // content, so the parent handler takes it.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, __atts);
                    return ;
                case  9:
                    // Names are compared with ==, so a match needs the same String instance as the
                    // literal, which holds when the caller passes interned strings.
                    if (("report" == ___local)&&("" == ___uri)) {
                        // The child's attributes become the current set. The matching
                        // popAttributes in leaveElement restores the previous set.
                        context.pushAttributes(__atts, true);
                        state = 10;
                        return ;
                    }
                    break;
                case  12:
                    if (("history" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 13;
                        return ;
                    }
                    break;
                case  15:
                    if (("impression" == ___local)&&("" == ___uri)) {
                        context.pushAttributes(__atts, true);
                        state = 16;
                        return ;
                    }
                    break;
                case  0:
                    // getAttribute gives a negative index when the attribute is absent. Both
                    // branches move to state 3, which makes pacsKey optional.
                    attIdx = context.getAttribute("", "pacsKey");
                    if (attIdx >= 0) {
                        eatPacsKey(context.eatAttribute(attIdx));
                        state = 3;
                        continue;
                    }
                    state = 3;
                    continue;
                case  3:
                    attIdx = context.getAttribute("", "accession");
                    if (attIdx >= 0) {
                        eatAccession(context.eatAttribute(attIdx));
                        state = 6;
                        continue;
                    }
                    state = 6;
                    continue;
                case  6:
                    attIdx = context.getAttribute("", "requestedProcedureId");
                    if (attIdx >= 0) {
                        eatRequestedProcedureId(context.eatAttribute(attIdx));
                        state = 9;
                        continue;
                    }
                    state = 9;
                    continue;
            }
            // An element that matches no state in this switch is passed to the base class handler.
            break;
        }
        super.enterElement(___uri, ___local, ___qname, __atts);
    }

    private void eatPacsKey(String value)
        throws SAXException
    {
        try {
            impl._PacsKey = ((String) value);
        } catch (java.lang.Exception e) {
            handleParseConversionException(e);
        }
    }

    private void eatAccession(String value)
        throws SAXException
    {
        try {
            impl._Accession = ((String) value);
        } catch (java.lang.Exception e) {
            handleParseConversionException(e);
        }
    }

    private void eatRequestedProcedureId(String value)
        throws SAXException
    {
        try {
            impl._RequestedProcedureId = ((String) value);
        } catch (java.lang.Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * Runs the same attribute chain as enterElement, then accepts end tags only in states 11, 14
     * and 17, after each element's text has been read.
     */
    public void leaveElement(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        int attIdx;
        while (true) {
            switch (state) {
                case  18:
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return ;
                case  11:
                    if (("report" == ___local)&&("" == ___uri)) {
                        // Balances the pushAttributes done when report was entered. Skipping it
                        // would leave the child's attributes visible to later lookups.
                        context.popAttributes();
                        state = 12;
                        return ;
                    }
                    break;
                case  14:
                    if (("history" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        state = 15;
                        return ;
                    }
                    break;
                case  17:
                    if (("impression" == ___local)&&("" == ___uri)) {
                        context.popAttributes();
                        // After impression closes, the object is complete and state 18 returns
                        // control to the parent.
                        state = 18;
                        return ;
                    }
                    break;
                case  0:
                    attIdx = context.getAttribute("", "pacsKey");
                    if (attIdx >= 0) {
                        eatPacsKey(context.eatAttribute(attIdx));
                        state = 3;
                        continue;
                    }
                    state = 3;
                    continue;
                case  3:
                    attIdx = context.getAttribute("", "accession");
                    if (attIdx >= 0) {
                        eatAccession(context.eatAttribute(attIdx));
                        state = 6;
                        continue;
                    }
                    state = 6;
                    continue;
                case  6:
                    attIdx = context.getAttribute("", "requestedProcedureId");
                    if (attIdx >= 0) {
                        eatRequestedProcedureId(context.eatAttribute(attIdx));
                        state = 9;
                        continue;
                    }
                    state = 9;
                    continue;
            }
            break;
        }
        super.leaveElement(___uri, ___local, ___qname);
    }

    /**
     * Covers attributes delivered as separate events. In states 0, 3 and 6 a matching name moves
     * to that attribute's text state, while any other name skips ahead. For example, an accession
     * event in state 0 fails the pacsKey test, moves to 3, matches there and stops at 4, leaving
     * pacsKey unset.
     */
    public void enterAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        while (true) {
            switch (state) {
                case  18:
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return ;
                case  0:
                    if (("pacsKey" == ___local)&&("" == ___uri)) {
                        state = 1;
                        return ;
                    }
                    // Skipping ahead is what lets attributes be omitted, but an attribute that
                    // arrives after a later one in this sequence can no longer match.
                    state = 3;
                    continue;
                case  3:
                    if (("accession" == ___local)&&("" == ___uri)) {
                        state = 4;
                        return ;
                    }
                    state = 6;
                    continue;
                case  6:
                    if (("requestedProcedureId" == ___local)&&("" == ___uri)) {
                        state = 7;
                        return ;
                    }
                    state = 9;
                    continue;
            }
            break;
        }
        // An attribute not accepted by states 0, 3 or 6 is passed to the base class handler.
        super.enterAttribute(___uri, ___local, ___qname);
    }

    public void leaveAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        int attIdx;
        while (true) {
            switch (state) {
                case  18:
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return ;
                // States 2, 5 and 8 are reached only after the attribute's text has been stored by
                // handleText. Closing the attribute moves on to the next attribute check.
                case  2:
                    if (("pacsKey" == ___local)&&("" == ___uri)) {
                        state = 3;
                        return ;
                    }
                    break;
                case  5:
                    if (("accession" == ___local)&&("" == ___uri)) {
                        state = 6;
                        return ;
                    }
                    break;
                case  8:
                    if (("requestedProcedureId" == ___local)&&("" == ___uri)) {
                        state = 9;
                        return ;
                    }
                    break;
                case  0:
                    attIdx = context.getAttribute("", "pacsKey");
                    if (attIdx >= 0) {
                        eatPacsKey(context.eatAttribute(attIdx));
                        state = 3;
                        continue;
                    }
                    state = 3;
                    continue;
                case  3:
                    attIdx = context.getAttribute("", "accession");
                    if (attIdx >= 0) {
                        eatAccession(context.eatAttribute(attIdx));
                        state = 6;
                        continue;
                    }
                    state = 6;
                    continue;
                case  6:
                    attIdx = context.getAttribute("", "requestedProcedureId");
                    if (attIdx >= 0) {
                        eatRequestedProcedureId(context.eatAttribute(attIdx));
                        state = 9;
                        continue;
                    }
                    state = 9;
                    continue;
            }
            break;
        }
        super.leaveAttribute(___uri, ___local, ___qname);
    }

    /**
     * Stores text according to the state. Text for an attribute event arrives in states 1, 4 and
     * 7, and element text in states 10, 13 and 16. Each store advances the state by one to await
     * the closing event. Text in a state with no case here, such as 9 or 12, leaves the loop and
     * is dropped without a base class call.
     */
    public void handleText(String value)
        throws SAXException
    {
        int attIdx;
        try {
            while (true) {
                switch (state) {
                    case  18:
                        // Text after impression has closed belongs to the parent, so the parent
                        // handler receives it.
                        revertToParentFromText(value);
                        return ;
                    case  4:
                        eatAccession(value);
                        state = 5;
                        return ;
                    case  7:
                        eatRequestedProcedureId(value);
                        state = 8;
                        return ;
                    case  16:
                        eatImpression(value);
                        state = 17;
                        return ;
                    case  10:
                        eatReport(value);
                        state = 11;
                        return ;
                    case  13:
                        eatHistory(value);
                        state = 14;
                        return ;
                    case  1:
                        eatPacsKey(value);
                        state = 2;
                        return ;
                    case  0:
                        attIdx = context.getAttribute("", "pacsKey");
                        if (attIdx >= 0) {
                            eatPacsKey(context.eatAttribute(attIdx));
                            state = 3;
                            continue;
                        }
                        state = 3;
                        continue;
                    case  3:
                        attIdx = context.getAttribute("", "accession");
                        if (attIdx >= 0) {
                            eatAccession(context.eatAttribute(attIdx));
                            state = 6;
                            continue;
                        }
                        state = 6;
                        continue;
                    case  6:
                        attIdx = context.getAttribute("", "requestedProcedureId");
                        if (attIdx >= 0) {
                            eatRequestedProcedureId(context.eatAttribute(attIdx));
                            state = 9;
                            continue;
                        }
                        state = 9;
                        continue;
                }
                break;
            }
        } catch (RuntimeException e) {
            handleUnexpectedTextException(value, e);
        }
    }

    /**
     * The element setters share the pattern of the attribute setters above: assign the field
     * directly, and send any failure to handleParseConversionException.
     */
    private void eatReport(String value)
        throws SAXException
    {
        try {
            impl._Report = ((String) value);
        } catch (java.lang.Exception e) {
            handleParseConversionException(e);
        }
    }

    private void eatHistory(String value)
        throws SAXException
    {
        try {
            impl._History = ((String) value);
        } catch (java.lang.Exception e) {
            handleParseConversionException(e);
        }
    }

    private void eatImpression(String value)
        throws SAXException
    {
        try {
            impl._Impression = ((String) value);
        } catch (java.lang.Exception e) {
            handleParseConversionException(e);
        }
    }

}
