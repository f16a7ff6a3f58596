/*
 * Turns the event stream for one layout protocol element into the fields and lists of an
 * XmlLayoutProtocolTypeImpl by walking a numbered state machine held in the inherited state field.
 * Each event method (enterElement, leaveElement, enterAttribute, leaveAttribute, handleText)
 * switches on that shared state, accepts only the event expected there, and advances the state.
 * Anything it does not expect goes to the base class. Simple values are parsed here by the eatText
 * helpers, while nested parts are handed to child objects started with a state number to resume
 * in. The accepted order is: the SchemaVersionMinor and SchemaVersionMajor attributes, then
 * SchemaVersion, Name, StudyMatch, SeriesLayout, one or more SeriesGridEntry, one or more
 * SeriesViewDescription, one or more SeriesMatch, optional WindowLevelPreset, and ShowReport,
 * after which control goes back to the parent.
 */
package QuameNia.impl;

import XmlSchema.generated.impl.runtime.AbstractUnmarshallingEventHandlerImpl;
import XmlSchema.generated.impl.runtime.UnmarshallingContext;

import javax.xml.bind.DatatypeConverter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The state numbers are shared by all five event methods, so a state set by one is consumed by
 * another: enterElement leaves 7 after the SchemaVersion start tag, handleText turns 7 into 8, and
 * leaveElement turns 8 into 9.
 */
public class XmlLayoutProtocolTypeImplUnmarshaller
    extends AbstractUnmarshallingEventHandlerImpl
{

    /**
     * Binds the handler to the layout object that every eatText helper and every child started
     * below writes into.
     */
    public XmlLayoutProtocolTypeImplUnmarshaller(XmlLayoutProtocolTypeImpl layout, UnmarshallingContext context) {
        super(context, "----------------------------------");
        this.layout = layout;
    }

    /**
     * Lets a caller resume part-way through the sequence by overriding the state set by the first
     * constructor. The value should be one of the state numbers used in the switches below: events
     * in a state that no case lists go to the base class, except text, which handleText drops.
     */
    protected XmlLayoutProtocolTypeImplUnmarshaller(XmlLayoutProtocolTypeImpl layout, UnmarshallingContext context, int startState) {
        this(layout, context);
        state = startState;
    }

    /**
     * Reports the layout object being filled, not the handler, as the owner.
     */
    public Object owner() {
        return layout;
    }

    /**
     * Handles a start tag for the current state. Cases that need no input (0, 3, 27) change the
     * state and continue the loop, so the same start tag is tried again. Example: a SchemaVersion
     * start tag arriving in state 0 with neither version attribute pending goes from 0 to 3 to 6,
     * matches there, and leaves state 7 for handleText.
     */
    public void enterElement(String ___uri, String ___local, String ___qname, Attributes attrs)
        throws SAXException
    {
        int $attIdx;
        // The loop exists only so continue outer can re-dispatch the unchanged event after a state
        // change; every other path returns or breaks out.
        outer:
        while (true) {
            switch (state) {
                case  0: //'\0'
                {
                    // Both branches move to state 3, so SchemaVersionMinor is optional. When
                    // getAttribute gives an index of 0 or more, the attribute is still pending in
                    // the context, and eatAttribute hands its text to eatText0 before moving on.
                    $attIdx = context.getAttribute("", "SchemaVersionMinor");
                    if ($attIdx >= 0) {
                        eatText0(context.eatAttribute($attIdx));
                        state = 3;
                        continue outer;
                    } else {
                        state = 3;
                        continue outer;
                    }
                }

                case  3: //'\003'
                {
                    // Same pattern for SchemaVersionMajor, leading to state 6, where the
                    // SchemaVersion element must start.
                    $attIdx = context.getAttribute("", "SchemaVersionMajor");
                    if ($attIdx >= 0) {
                        eatText1(context.eatAttribute($attIdx));
                        state = 6;
                        continue outer;
                    } else {
                        state = 6;
                        continue outer;
                    }
                }

                case  6: //'\006'
                {
                    // Names are compared with ==, so a match needs the caller to pass the same
                    // String instances as these literals. Equal but distinct strings fall through
                    // to the base class.
                    if ("SchemaVersion" == ___local && "" == ___uri) {
                        // Elements whose text this handler reads itself (SchemaVersion, Name,
                        // ShowReport) push their attributes with true. Elements whose content goes
                        // to a child object push with false.
                        context.pushAttributes(attrs, true);
                        state = 7;
                        return;
                    }
                    break;
                }

                case  9: //'\t'
                {
                    // The Name start tag is expected only after the SchemaVersion end tag has
                    // moved the state to 9; its text is read in state 10.
                    if ("Name" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, true);
                        state = 10;
                        return;
                    }
                    break;
                }

                case  12: //'\f'
                {
                    if ("StudyMatch" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 13;
                        return;
                    }
                    break;
                }

                case  13: //'\r'
                {
                    // The first element inside StudyMatch is Name, and that start tag creates the
                    // child match object, which receives the tag itself. State 14 is passed as the
                    // state to resume in, and leaveElement case 14 is the one that closes
                    // StudyMatch.
                    if ("Name" == ___local && "" == ___uri) {
                        layout._StudyMatch = ((BridaRo.impl.XmlMatchTypeImpl) spawnChildFromEnterElement((BridaRo.impl.XmlMatchTypeImpl.class), 14, ___uri, ___local, ___qname, attrs));
                        return;
                    }
                    break;
                }

                case  15: //'\017'
                {
                    if ("SeriesLayout" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 16;
                        return;
                    }
                    break;
                }

                case  16: //'\020'
                {
                    // Inside SeriesLayout, a CompactLayout attribute still pending in the context
                    // is consumed first. The start tag is then forwarded to whatever handler the
                    // context reports as current, instead of being handled here.
                    $attIdx = context.getAttribute("", "CompactLayout");
                    if ($attIdx >= 0) {
                        context.consumeAttribute($attIdx);
                        context.getCurrentHandler().enterElement(___uri, ___local, ___qname, attrs);
                        return;
                    }
                    // Without that attribute, a NumberOfRows start tag creates the grid layout
                    // child, resuming in state 17, where the SeriesLayout end tag is expected.
                    if ("NumberOfRows" == ___local && "" == ___uri) {
                        layout._SeriesLayout = ((QuameNia.impl.XmlGridLayoutTypeImpl) spawnChildFromEnterElement((QuameNia.impl.XmlGridLayoutTypeImpl.class), 17, ___uri, ___local, ___qname, attrs));
                        return;
                    }
                    break;
                }

                case  18: //'\022'
                {
                    // At least one SeriesGridEntry is required, because state 18 accepts no other
                    // start tag.
                    if ("SeriesGridEntry" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 19;
                        return;
                    }
                    break;
                }

                case  19: //'\023'
                {
                    if ("SeriesMatchName" == ___local && "" == ___uri) {
                        // Entries are appended rather than assigned, so repeated SeriesGridEntry
                        // elements accumulate in document order. Each child is started by its
                        // first inner element, SeriesMatchName.
                        layout._SeriesGridEntry.add(((QuameNia.impl.XmlSeriesGridEntryTypeImpl) spawnChildFromEnterElement((QuameNia.impl.XmlSeriesGridEntryTypeImpl.class), 20, ___uri, ___local, ___qname, attrs)));
                        return;
                    }
                    break;
                }

                case  21: //'\025'
                {
                    // State 21 is the loop point of the entry list: another SeriesGridEntry goes
                    // back to 19, while the first SeriesViewDescription ends the list.
                    if ("SeriesGridEntry" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 19;
                        return;
                    }
                    if ("SeriesViewDescription" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 22;
                        return;
                    }
                    break;
                }

                case  22: //'\026'
                {
                    if ("ImageLayout" == ___local && "" == ___uri) {
                        // Each view description is built by XmlSeriesViewDescriptionTypeImpl,
                        // starting from its ImageLayout element, and appended in order.
                        layout._SeriesViewDescription.add(((QuameNia.impl.XmlSeriesViewDescriptionTypeImpl) spawnChildFromEnterElement((QuameNia.impl.XmlSeriesViewDescriptionTypeImpl.class), 23, ___uri, ___local, ___qname, attrs)));
                        return;
                    }
                    break;
                }

                case  24: //'\030'
                {
                    // Same loop for view descriptions; SeriesMatch starts the next list, so at
                    // least one view description comes before it.
                    if ("SeriesViewDescription" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 22;
                        return;
                    }
                    if ("SeriesMatch" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 25;
                        return;
                    }
                    break;
                }

                case  25: //'\031'
                {
                    if ("Name" == ___local && "" == ___uri) {
                        // Each SeriesMatch becomes a match object appended to _SeriesMatch, built
                        // from its first inner Name element like the study match.
                        layout._SeriesMatch.add(((BridaRo.impl.XmlMatchTypeImpl) spawnChildFromEnterElement((BridaRo.impl.XmlMatchTypeImpl.class), 26, ___uri, ___local, ___qname, attrs)));
                        return;
                    }
                    break;
                }

                case 27: //'\033'
                {
                    // After a SeriesMatch, another one loops back to 25 and a WindowLevelPreset
                    // starts the preset list. Any other start tag moves to 30 and is retried
                    // there, which makes presets optional.
                    if ("SeriesMatch" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 25;
                        return;
                    }
                    if ("WindowLevelPreset" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 28;
                        return;
                    } else {
                        state = 30;
                        continue outer;
                    }
                }

                case 28: //'\034'
                {
                    if ("Name" == ___local && "" == ___uri) {
                        // Presets accumulate in _WindowLevelPreset, each built from its Name
                        // element and resuming in state 29.
                        layout._WindowLevelPreset.add(((QuameNia.impl.XmlWindowLevelPresetTypeImpl) spawnChildFromEnterElement((QuameNia.impl.XmlWindowLevelPresetTypeImpl.class), 29, ___uri, ___local, ___qname, attrs)));
                        return;
                    }
                    break;
                }

                case 30: //'\036'
                {
                    // State 30 accepts further presets or ShowReport. ShowReport pushes with true
                    // because its boolean text is parsed here in state 31.
                    if ("WindowLevelPreset" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, false);
                        state = 28;
                        return;
                    }
                    if ("ShowReport" == ___local && "" == ___uri) {
                        context.pushAttributes(attrs, true);
                        state = 31;
                        return;
                    }
                    break;
                }

                case 33: //'!'
                {
                    // After ShowReport has closed, any following event belongs to the parent, and
                    // this event is passed along with the hand-back.
                    revertToParentFromEnterElement(___uri, ___local, ___qname, attrs);
                    return;
                }
            }
            break;
        }
        // Reached only when the current state has no case for this start tag; the base class
        // decides what an unexpected element means.
        super.enterElement(___uri, ___local, ___qname, attrs);
    }

    /**
     * Stores SchemaVersionMinor. Whitespace is collapsed before parsing, so " 2 " gives 2.
     * has_SchemaVersionMinor is set only after parseInt succeeds, so a non-number leaves both
     * fields unchanged and is reported through handleParseConversionException.
     */
    private void eatText0(String value)
        throws SAXException
    {
        try {
            layout._SchemaVersionMinor = DatatypeConverter.parseInt(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
            layout.has_SchemaVersionMinor = true;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * Same as eatText0, for SchemaVersionMajor and its flag.
     */
    private void eatText1(String value)
        throws SAXException
    {
        try {
            layout._SchemaVersionMajor = DatatypeConverter.parseInt(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
            layout.has_SchemaVersionMajor = true;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * Handles end tags. Each closing case pops the attributes pushed by the matching start tag in
     * enterElement, keeping push and pop paired. It then moves to the state where the next sibling
     * is expected; for example, the SchemaVersion end tag in state 8 leads to 9.
     */
    public void leaveElement(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        int $attIdx;
        outer:
        while (true) {
            switch (state) {
                case  0: //'\0'
                {
                    $attIdx = context.getAttribute("", "SchemaVersionMinor");
                    if ($attIdx >= 0) {
                        eatText0(context.eatAttribute($attIdx));
                        state = 3;
                        continue outer;
                    } else {
                        state = 3;
                        continue outer;
                    }
                }

                case  3: //'\003'
                {
                    $attIdx = context.getAttribute("", "SchemaVersionMajor");
                    if ($attIdx >= 0) {
                        eatText1(context.eatAttribute($attIdx));
                        state = 6;
                        continue outer;
                    } else {
                        state = 6;
                        continue outer;
                    }
                }

                case  8: //'\b'
                {
                    if ("SchemaVersion" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 9;
                        return;
                    }
                    break;
                }

                case  11: //'\013'
                {
                    if ("Name" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 12;
                        return;
                    }
                    break;
                }

                case  14: //'\016'
                {
                    if ("StudyMatch" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 15;
                        return;
                    }
                    break;
                }

                // With a CompactLayout attribute pending in state 16, the end tag is forwarded to
                // the current handler after the attribute is consumed, as in enterElement. Without
                // one, an end tag in state 16 goes to the base class.
                case  16: //'\020'
                {
                    $attIdx = context.getAttribute("", "CompactLayout");
                    if ($attIdx >= 0) {
                        context.consumeAttribute($attIdx);
                        context.getCurrentHandler().leaveElement(___uri, ___local, ___qname);
                        return;
                    }
                    break;
                }

                case  17: //'\021'
                {
                    if ("SeriesLayout" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 18;
                        return;
                    }
                    break;
                }

                case  20: //'\024'
                {
                    if ("SeriesGridEntry" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 21;
                        return;
                    }
                    break;
                }

                case  23: //'\027'
                {
                    if ("SeriesViewDescription" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 24;
                        return;
                    }
                    break;
                }

                case  26: //'\032'
                {
                    if ("SeriesMatch" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 27;
                        return;
                    }
                    break;
                }

                // State 27 has no end tag of its own, so the event is retried in state 30. State
                // 30 has no leaveElement case either, so an end tag straight after the last
                // SeriesMatch goes to the base class.
                case 27: //'\033'
                {
                    state = 30;
                    continue outer;
                }

                case 29: //'\035'
                {
                    if ("WindowLevelPreset" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 30;
                        return;
                    }
                    break;
                }

                case 32: //' '
                {
                    // ShowReport's end tag is the last one this handler consumes; from state 33
                    // every event is routed back to the parent.
                    if ("ShowReport" == ___local && "" == ___uri) {
                        context.popAttributes();
                        state = 33;
                        return;
                    }
                    break;
                }

                case 33: //'!'
                {
                    revertToParentFromLeaveElement(___uri, ___local, ___qname);
                    return;
                }
            }
            break;
        }
        super.leaveElement(___uri, ___local, ___qname);
    }

    /**
     * Attribute events are expected only for the two version attributes and for CompactLayout. In
     * states 0 and 3, a different name skips ahead and is retried. Example: SchemaVersionMajor
     * arriving in state 0 moves to 3 and then 4, leaving SchemaVersionMinor unset.
     */
    public void enterAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        outer:
        while (true) {
            switch (state) {
                case  0: //'\0'
                {
                    if ("SchemaVersionMinor" == ___local && "" == ___uri) {
                        state = 1;
                        return;
                    } else {
                        state = 3;
                        continue outer;
                    }
                }

                case  3: //'\003'
                {
                    if ("SchemaVersionMajor" == ___local && "" == ___uri) {
                        state = 4;
                        return;
                    } else {
                        state = 6;
                        continue outer;
                    }
                }

                case 16: //'\020'
                {
                    // A CompactLayout attribute on SeriesLayout starts the grid layout child
                    // directly from the attribute event, resuming in state 17 like the
                    // NumberOfRows path in enterElement.
                    if ("CompactLayout" == ___local && "" == ___uri) {
                        layout._SeriesLayout = ((QuameNia.impl.XmlGridLayoutTypeImpl) spawnChildFromEnterAttribute((QuameNia.impl.XmlGridLayoutTypeImpl.class), 17, ___uri, ___local, ___qname));
                        return;
                    }
                    break;
                }

                case 27: //'\033'
                {
                    state = 30;
                    continue outer;
                }

                case 33: //'!'
                {
                    revertToParentFromEnterAttribute(___uri, ___local, ___qname);
                    return;
                }
            }
            break;
        }
        super.enterAttribute(___uri, ___local, ___qname);
    }

    /**
     * Closes a version attribute whose text handleText has already parsed: state 2 (after Minor's
     * text) leads to 3, and state 5 (after Major's text) leads to 6.
     */
    public void leaveAttribute(String ___uri, String ___local, String ___qname)
        throws SAXException
    {
        int $attIdx;
        outer:
        while (true) {
            switch (state) {
                case  0: //'\0'
                {
                    $attIdx = context.getAttribute("", "SchemaVersionMinor");
                    if ($attIdx >= 0) {
                        eatText0(context.eatAttribute($attIdx));
                        state = 3;
                        continue outer;
                    } else {
                        state = 3;
                        continue outer;
                    }
                }

                // Reached only through enterAttribute state 1 and handleText; the name check makes
                // sure the attribute that closes is the one that was opened.
                case  2: //'\002'
                {
                    if ("SchemaVersionMinor" == ___local && "" == ___uri) {
                        state = 3;
                        return;
                    }
                    break;
                }

                case  3: //'\003'
                {
                    $attIdx = context.getAttribute("", "SchemaVersionMajor");
                    if ($attIdx >= 0) {
                        eatText1(context.eatAttribute($attIdx));
                        state = 6;
                        continue outer;
                    } else {
                        state = 6;
                        continue outer;
                    }
                }

                case  5: //'\005'
                {
                    if ("SchemaVersionMajor" == ___local && "" == ___uri) {
                        state = 6;
                        return;
                    }
                    break;
                }

                case 16: //'\020'
                {
                    $attIdx = context.getAttribute("", "CompactLayout");
                    if ($attIdx >= 0) {
                        context.consumeAttribute($attIdx);
                        context.getCurrentHandler().leaveAttribute(___uri, ___local, ___qname);
                        return;
                    }
                    break;
                }

                case 27: //'\033'
                {
                    state = 30;
                    continue outer;
                }

                case 33: //'!'
                {
                    revertToParentFromLeaveAttribute(___uri, ___local, ___qname);
                    return;
                }
            }
            break;
        }
        super.leaveAttribute(___uri, ___local, ___qname);
    }

    /**
     * Text is consumed only in states that expect a value: 1 and 4 for the version attributes, 7
     * for SchemaVersion, 10 for Name and 31 for ShowReport. Each parses through an eatText helper
     * and advances one state, so the matching end event is recognised next.
     */
    public void handleText(String value)
        throws SAXException
    {
        // A RuntimeException from any branch, including calls forwarded to another handler, is
        // passed together with the text to handleUnexpectedTextException.
        try {
            outer:
            while (true) {
                switch (state) {
                    case  0: //'\0'
                    {
                        int $attIdx = context.getAttribute("", "SchemaVersionMinor");
                        if ($attIdx >= 0) {
                            eatText0(context.eatAttribute($attIdx));
                            state = 3;
                            continue outer;
                        } else {
                            state = 3;
                            continue outer;
                        }
                    }

                    case  1: //'\001'
                    {
                        eatText0(value);
                        state = 2;
                        return;
                    }

                    case  3: //'\003'
                    {
                        int $attIdx = context.getAttribute("", "SchemaVersionMajor");
                        if ($attIdx >= 0) {
                            eatText1(context.eatAttribute($attIdx));
                            state = 6;
                            continue outer;
                        } else {
                            state = 6;
                            continue outer;
                        }
                    }

                    case  4: //'\004'
                    {
                        eatText1(value);
                        state = 5;
                        return;
                    }

                    case  7: //'\007'
                    {
                        eatText3(value);
                        state = 8;
                        return;
                    }

                    case  10: //'\n'
                    {
                        eatText4(value);
                        state = 11;
                        return;
                    }

                    case  16: //'\020'
                    {
                        // Text in state 16 is forwarded only when a CompactLayout attribute is
                        // pending; otherwise it is ignored, since this handler keeps no text of
                        // its own for SeriesLayout.
                        int $attIdx = context.getAttribute("", "CompactLayout");
                        if ($attIdx >= 0) {
                            context.consumeAttribute($attIdx);
                            context.getCurrentHandler().text(value);
                            return;
                        } else {
                            return;
                        }
                    }

                    case 27: //'\033'
                    {
                        state = 30;
                        continue outer;
                    }

                    case 31: //'\037'
                    {
                        eatText2(value);
                        state = 32;
                        return;
                    }

                    case 33: //'!'
                    {
                        revertToParentFromText(value);
                        return;
                    }
                }
                // States without a case end here, and unlike the other event methods there is no
                // base-class call, so unexpected text is dropped.
                break;
            }
        } catch (RuntimeException e) {
            handleUnexpectedTextException(value, e);
        }
    }

    /**
     * Stores ShowReport as an XML Schema boolean after collapsing whitespace, so " true " gives
     * true. has_ShowReport is set only once parsing has succeeded.
     */
    private void eatText2(String value)
        throws SAXException
    {
        try {
            layout._ShowReport = DatatypeConverter.parseBoolean(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
            layout.has_ShowReport = true;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * Parses the SchemaVersion element text like the version attributes and flags it in
     * has_SchemaVersion.
     */
    private void eatText3(String value)
        throws SAXException
    {
        try {
            layout._SchemaVersion = DatatypeConverter.parseInt(com.sun.xml.bind.WhiteSpaceProcessor.collapse(value));
            layout.has_SchemaVersion = true;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * Name is stored exactly as received, with no whitespace collapsing and no presence flag, so a
     * name with spaces around it keeps them.
     */
    private void eatText4(String value)
        throws SAXException
    {
        try {
            layout._Name = value;
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    /**
     * Final target of this handler: every parsed value and every child object started here lands
     * in this one object, which owner() returns.
     */
    private final XmlLayoutProtocolTypeImpl layout;
}
