/*
 * Turns SAX events for one report viewer header element into field values on a
 * ReportViewerHeaderImpl, driven by the integer state field inherited from
 * AbstractUnmarshallingEventHandlerImpl. The element is read in a fixed order: first the
 * impressionAlertFeatureSupported attribute, then the IheMode attribute, then a Patient child,
 * then an OrderHeaderList child, and finally control returns to the parent handler. Each event
 * method switches on the state. States 0 and 3 read a pushed attribute if one is present and then
 * loop on to the next state. States 7 and 10 hand the content to a spawned PatientImpl or
 * OrderHeaderListImpl handler, which resumes this one at state 8 or 11. The two boolean values are
 * stored through eatText0 and eatText1, which also set the owner's has_ flags.
 */
package GartaTro.impl;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReportViewerHeaderImpl$Unmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
{


    /**
     * Starts in the base class's initial state; owner is the object whose protected fields every
     * handler method writes into.
     */
    public ReportViewerHeaderImpl$Unmarshaller(ReportViewerHeaderImpl owner, UnmarshallingContext context) {
        super(context, "-------------");
        this.owner = owner;
    }

    /**
     * Lets a caller resume the machine part-way; for example, startState 6 skips both attribute
     * reads and waits directly for the Patient start tag.
     */
    protected ReportViewerHeaderImpl$Unmarshaller(ReportViewerHeaderImpl owner, UnmarshallingContext context, int startState) {
        this(owner, context);
        state = startState;
    }

    public Object owner() {
        return owner;
    }

    public void enterElement(String $__uri, String $__local, String $__qname, Attributes $attrs)
        throws SAXException
    {
        int $ai;
        // The labeled loop lets states 0 and 3 advance and re-dispatch the same event without
        // returning, so a single start tag can pass from state 0 through 3 to 6 in one call.
        outer:
        while (true) {
            switch (state) {
                case  0 :
                    // getAttribute returns a negative index when the attribute is absent; the
                    // optional attribute is then skipped, but the state still moves to 3.
                    if ((($ai = context.getAttribute("", "impressionAlertFeatureSupported"))>= 0)) {
                        eatText0(context.eatAttribute($ai));
                        state = 3;
                        continue outer;
                    }
                    state = 3;
                    continue outer;
                case  7 :
                    if ((($ai = context.getAttribute("", ""))>= 0)) {
                        context.consumeAttribute($ai);
                        // Once the attribute is consumed, the start tag is re-sent to whatever
                        // handler the context now reports as current, and this call ends.
                        context.getCurrentHandler().enterElement($__uri, $__local, $__qname, $attrs);
                        return ;
                    }
                    // The == operator compares references, so this matches only when the parser
                    // passes the same interned String instance as the literal; an equal but
                    // distinct string would fall through to the base class.
                    if ((("name" == $__local)&&("" == $__uri))) {
                        // The PatientImpl handler created here takes over the event; when that
                        // child finishes, this machine continues at state 8.
                        owner._Patient = ((PatientImpl) spawnChildFromEnterElement((PatientImpl.class), 8, $__uri, $__local, $__qname, $attrs));
                        return ;
                    }
                    break;
                case  10 :
                    if ((($ai = context.getAttribute("", "numberOfOrderHeaders"))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().enterElement($__uri, $__local, $__qname, $attrs);
                        return ;
                    }
                    if ((($ai = context.getAttribute("", "studyDateLabel"))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().enterElement($__uri, $__local, $__qname, $attrs);
                        return ;
                    }
                    // An OrderHeader start tag here means the list element's content has begun, so
                    // it is delegated to a new list handler that returns at state 11.
                    if ((("OrderHeader" == $__local)&&("" == $__uri))) {
                        owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterElement((OrderHeaderListImpl.class), 11, $__uri, $__local, $__qname, $attrs));
                        return ;
                    }
                    // Any other start tag in state 10 spawns the same list child, so state 10
                    // never falls through to the base class on enterElement.
                    owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterElement((OrderHeaderListImpl.class), 11, $__uri, $__local, $__qname, $attrs));
                    return ;
                case  6 :
                    if ((("Patient" == $__local)&&("" == $__uri))) {
                        // Saves the Patient element's attributes so that state 7 can find them
                        // with getAttribute; the matching popAttributes runs in leaveElement at
                        // state 8.
                        context.pushAttributes($attrs, false);
                        state = 7;
                        return ;
                    }
                    break;
                case  3 :
                    if ((($ai = context.getAttribute("", ""))>= 0)) {
                        eatText1(context.eatAttribute($ai));
                        state = 6;
                        continue outer;
                    }
                    state = 6;
                    continue outer;
                case  12 :
                    // State 12 means OrderHeaderList has closed, so the event belongs to the
                    // enclosing element and is handed back to the parent handler.
                    revertToParentFromEnterElement($__uri, $__local, $__qname, $attrs);
                    return ;
                case  9 :
                    if ((("OrderHeaderList" == $__local)&&("" == $__uri))) {
                        context.pushAttributes($attrs, false);
                        state = 10;
                        return ;
                    }
                    break;
            }
            // Reached through break for any state and tag not matched above, so the base class
            // deals with the unexpected start tag.
            super.enterElement($__uri, $__local, $__qname, $attrs);
            return ;
        }
    }

    private void eatText0(String value)
        throws SAXException
    {
        try {
            // Whitespace is collapsed before parsing, so " true " becomes "true". On failure
            // handleParseConversionException is called and the has_ flag stays false.
            owner._ImpressionAlertFeatureSupported = javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
            owner.has_ImpressionAlertFeatureSupported = true;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    private void eatText1(String value)
        throws SAXException
    {
        try {
            // Same conversion as eatText0, but the result goes to _IheMode and sets has_IheMode.
            owner._IheMode = javax.xml.bind.DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
            owner.has_IheMode = true;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * States 0 and 3 repeat the attribute passes from enterElement, so the header's attributes are
     * read whichever event arrives first.
     */
    public void leaveElement(String $__uri, String $__local, String $__qname)
        throws SAXException
    {
        int $ai;
        outer:
        while (true) {
            switch (state) {
                case  0 :
                    if ((($ai = context.getAttribute("", "impressionAlertFeatureSupported"))>= 0)) {
                        eatText0(context.eatAttribute($ai));
                        state = 3;
                        continue outer;
                    }
                    state = 3;
                    continue outer;
                case  3 :
                    if ((($ai = context.getAttribute("", ""))>= 0)) {
                        eatText1(context.eatAttribute($ai));
                        state = 6;
                        continue outer;
                    }
                    state = 6;
                    continue outer;
                case  7 :
                    if ((($ai = context.getAttribute("", ""))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().leaveElement($__uri, $__local, $__qname);
                        return ;
                    }
                    break;
                case  8 :
                    // Closing Patient pops the attributes pushed in state 6 and then waits for the
                    // OrderHeaderList start tag in state 9.
                    if ((("Patient" == $__local)&&("" == $__uri))) {
                        context.popAttributes();
                        state = 9;
                        return ;
                    }
                    break;
                case  10 :
                    if ((($ai = context.getAttribute("", "numberOfOrderHeaders"))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().leaveElement($__uri, $__local, $__qname);
                        return ;
                    }
                    if ((($ai = context.getAttribute("", "studyDateLabel"))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().leaveElement($__uri, $__local, $__qname);
                        return ;
                    }
                    // An end tag in state 10 with neither list attribute pending still creates the
                    // list child, so an empty OrderHeaderList element still yields an
                    // OrderHeaderListImpl.
                    owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromLeaveElement((OrderHeaderListImpl.class), 11, $__uri, $__local, $__qname));
                    return ;
                case  11 :
                    // This pop balances the push made when OrderHeaderList was entered in state 9;
                    // state 12 then waits to hand control back.
                    if ((("OrderHeaderList" == $__local)&&("" == $__uri))) {
                        context.popAttributes();
                        state = 12;
                        return ;
                    }
                    break;
                case  12 :
                    revertToParentFromLeaveElement($__uri, $__local, $__qname);
                    return ;
            }
            super.leaveElement($__uri, $__local, $__qname);
            return ;
        }
    }

    /**
     * Handles attributes that arrive as separate events rather than from the pushed attribute set.
     * One attribute moves through states 0, 1, 2 and then 3, and the other through states 3, 4, 5
     * and then 6, with handleText supplying each value in between.
     */
    public void enterAttribute(String $__uri, String $__local, String $__qname)
        throws SAXException
    {
        outer:
        while (true) {
            switch (state) {
                case  7 :
                    if ((("" == $__local)&&("" == $__uri))) {
                        owner._Patient = ((PatientImpl) spawnChildFromEnterAttribute((PatientImpl.class), 8, $__uri, $__local, $__qname));
                        return ;
                    }
                    break;
                case  10 :
                    if ((("numberOfOrderHeaders" == $__local)&&("" == $__uri))) {
                        owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterAttribute((OrderHeaderListImpl.class), 11, $__uri, $__local, $__qname));
                        return ;
                    }
                    if ((("studyDateLabel" == $__local)&&("" == $__uri))) {
                        owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterAttribute((OrderHeaderListImpl.class), 11, $__uri, $__local, $__qname));
                        return ;
                    }
                    owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromEnterAttribute((OrderHeaderListImpl.class), 11, $__uri, $__local, $__qname));
                    return ;
                case  0 :
                    // A matching attribute moves the machine to state 1, where handleText reads
                    // its value. Any other name means the attribute is absent, so the machine
                    // skips to state 3 and re-dispatches the event.
                    if ((("impressionAlertFeatureSupported" == $__local)&&("" == $__uri))) {
                        state = 1;
                        return ;
                    }
                    state = 3;
                    continue outer;
                case  3 :
                    // This is the same test for the second attribute: a match waits for its text
                    // in state 4, and otherwise the machine goes on to state 6.
                    if ((("" == $__local)&&("" == $__uri))) {
                        state = 4;
                        return ;
                    }
                    state = 6;
                    continue outer;
                case  12 :
                    revertToParentFromEnterAttribute($__uri, $__local, $__qname);
                    return ;
            }
            super.enterAttribute($__uri, $__local, $__qname);
            return ;
        }
    }

    public void leaveAttribute(String $__uri, String $__local, String $__qname)
        throws SAXException
    {
        int $ai;
        outer:
        while (true) {
            switch (state) {
                // State 2 is reached only after handleText has stored the value in state 1;
                // closing that attribute resumes the normal sequence at state 3.
                case  2 :
                    if ((("impressionAlertFeatureSupported" == $__local)&&("" == $__uri))) {
                        state = 3;
                        return ;
                    }
                    break;
                case  5 :
                    if ((("" == $__local)&&("" == $__uri))) {
                        state = 6;
                        return ;
                    }
                    break;
                case  10 :
                    // As in the other methods, a pending list attribute is consumed and the event
                    // is re-sent to the current handler before any child is spawned.
                    if ((($ai = context.getAttribute("", "numberOfOrderHeaders"))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().leaveAttribute($__uri, $__local, $__qname);
                        return ;
                    }
                    if ((($ai = context.getAttribute("", "studyDateLabel"))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().leaveAttribute($__uri, $__local, $__qname);
                        return ;
                    }
                    // With no list attribute pending, an attribute end in state 10 still delegates
                    // to a new OrderHeaderListImpl handler that returns at state 11.
                    owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromLeaveAttribute((OrderHeaderListImpl.class), 11, $__uri, $__local, $__qname));
                    return ;
                case  7 :
                    if ((($ai = context.getAttribute("", ""))>= 0)) {
                        context.consumeAttribute($ai);
                        context.getCurrentHandler().leaveAttribute($__uri, $__local, $__qname);
                        return ;
                    }
                    break;
                case  0 :
                    if ((($ai = context.getAttribute("", "impressionAlertFeatureSupported"))>= 0)) {
                        eatText0(context.eatAttribute($ai));
                        state = 3;
                        continue outer;
                    }
                    state = 3;
                    continue outer;
                case  3 :
                    if ((($ai = context.getAttribute("", ""))>= 0)) {
                        eatText1(context.eatAttribute($ai));
                        state = 6;
                        continue outer;
                    }
                    state = 6;
                    continue outer;
                case  12 :
                    revertToParentFromLeaveAttribute($__uri, $__local, $__qname);
                    return ;
            }
            super.leaveAttribute($__uri, $__local, $__qname);
            return ;
        }
    }

    /**
     * Routes character data by state: states 1 and 4 carry the two attribute values, states 7 and
     * 10 delegate, and state 12 returns to the parent.
     */
    public void handleText(String value)
        throws SAXException
    {
        try {
            int $ai;
            outer:
            while (true) {
                switch (state) {
                    case  7 :
                        if ((($ai = context.getAttribute("", ""))>= 0)) {
                            context.consumeAttribute($ai);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        break;
                    case  1 :
                        // Text in state 1 is the impressionAlertFeatureSupported value; state 2
                        // then waits for leaveAttribute to close that attribute.
                        eatText0(value);
                        state = 2;
                        return ;
                    case  12 :
                        revertToParentFromText(value);
                        return ;
                    case  10 :
                        if ((($ai = context.getAttribute("", "numberOfOrderHeaders"))>= 0)) {
                            context.consumeAttribute($ai);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        if ((($ai = context.getAttribute("", "studyDateLabel"))>= 0)) {
                            context.consumeAttribute($ai);
                            context.getCurrentHandler().text(value);
                            return ;
                        }
                        owner._OrderHeaderList = ((OrderHeaderListImpl) spawnChildFromText((OrderHeaderListImpl.class), 11, value));
                        return ;
                    case  0 :
                        if ((($ai = context.getAttribute("", "impressionAlertFeatureSupported"))>= 0)) {
                            eatText0(context.eatAttribute($ai));
                            state = 3;
                            continue outer;
                        }
                        state = 3;
                        continue outer;
                    case  3 :
                        if ((($ai = context.getAttribute("", ""))>= 0)) {
                            eatText1(context.eatAttribute($ai));
                            state = 6;
                            continue outer;
                        }
                        state = 6;
                        continue outer;
                    case  4 :
                        // Text in state 4 is the IheMode value; leaveAttribute in state 5 then
                        // advances the machine to 6.
                        eatText1(value);
                        state = 5;
                        return ;
                }
                // Text in any state not listed, such as whitespace between child elements, is
                // ignored and raises no error.
                return ;
            }
        } catch (RuntimeException e) {
            // Runtime exceptions from the switch, including those raised by spawned children, are
            // passed to handleUnexpectedTextException together with the text.
            handleUnexpectedTextException(value, e);
        }
    }

    /**
     * Assigned once in the constructor, so every event in this handler's lifetime writes into the
     * same ReportViewerHeaderImpl.
     */
    private final ReportViewerHeaderImpl owner;

}
