/*
 * Shared base of the generated event handlers. The context keeps a stack of handlers, and the
 * handler on top receives each SAX event through enterElement, leaveElement, enterAttribute,
 * leaveAttribute and text. The defaults here report every such event as unexpected through the
 * context's handleEvent, which throws unless the event handler lets parsing go on. spawnChild
 * creates a child element's object and pushes its handler with a memento; the spawnChildFrom and
 * spawnHandlerFrom variants then replay the starting event to the new handler. revertToParentFrom
 * pops the current handler, which gives the parent leaveChild with that memento, then replays the
 * event to the parent.
 */
package XmlSchema.generated.impl.runtime;

import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.ParseConversionEventImpl;
import javax.xml.bind.helpers.ValidationEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base of the generated unmarshallers, which are state machines: each event that the current state
 * does not take comes here and is reported as unexpected. Children are read by pushing their
 * handler; a handler whose content is done hands the event back to its parent.
 */
public abstract class AbstractUnmarshallingEventHandlerImpl implements UnmarshallingEventHandler
{
    /**
     * Shared by every handler of the same document; through it they reach the handler stack, the
     * attribute stack, the locator and the event handler.
     */
    protected final UnmarshallingContext context;
    /** The object being filled, where the subclass keeps it here. */
    protected Object owner;
    /** The current state of the state machine. */
    protected int state;
    /** One character a state: '-' where the state takes no text. */
    private final String stateTextTypes;

    public AbstractUnmarshallingEventHandlerImpl(UnmarshallingContext context, String stateTextTypes)
    {
        this.context = context;
        this.stateTextTypes = stateTextTypes;
    }

    public void enterElement(String uri, String local, String qname, Attributes atts) throws SAXException
    {
        // After the report, skipElement makes the context drop this element and all it contains:
        // the element's own end tag brings the skip depth from 1 back to 0, so no handler gets
        // leaveElement for it.
        reportError("Unexpected element {" + uri + "}:" + local, true);
        context.skipElement();
    }

    public void leaveElement(String uri, String local, String qname) throws SAXException
    {
        reportError("Unexpected end of element {" + uri + "}:" + local, true);
    }

    public void enterAttribute(String uri, String local, String qname) throws SAXException
    {
        reportError("Unexpected attribute {" + uri + "}:" + local, true);
    }

    public void leaveAttribute(String uri, String local, String qname) throws SAXException
    {
        reportError("Unexpected end of attribute {" + uri + "}:" + local, true);
    }

    public void text(String text) throws SAXException
    {
        handleText(text);
    }

    /** Text in the current state; the generated subclasses take what their states expect. */
    public void handleText(String text) throws SAXException
    {
        // Example: with stateTextTypes "----", as AbstractContentUnmarshaller passes, state 2
        // reads '-' so blank text is dropped; a state at or past the string's length counts as
        // taking text, so even blank text there is reported.
        boolean takesNoText = state < stateTextTypes.length() && stateTextTypes.charAt(state) == '-';
        if (takesNoText && text.trim().length() == 0) {
            return;
        }
        reportError("Unexpected text \"" + text + "\"", true);
    }

    /**
     * Called by the context when the child handler above this one is popped; nextState is the
     * memento given when that child was pushed, so the parent resumes in the state it chose at
     * spawn time.
     */
    public void leaveChild(int nextState) throws SAXException
    {
        state = nextState;
    }

    protected final void handleUnexpectedTextException(String text, RuntimeException e) throws SAXException
    {
        reportError("Unexpected text \"" + text + "\": " + e, true);
    }

    protected final void handleParseConversionException(Exception e) throws SAXException
    {
        // Unlike reportError, a failed conversion is always passed as recoverable, so parsing
        // stops only if the event handler answers false; String.valueOf turns a null message into
        // the text "null".
        ValidationEventLocatorImpl locator = new ValidationEventLocatorImpl(context.getLocator());
        context.handleEvent(new ParseConversionEventImpl(ValidationEvent.ERROR, String.valueOf(e.getMessage()), locator, e), true);
    }

    protected final void reportError(String message, boolean canRecover) throws SAXException
    {
        ValidationEventLocatorImpl locator = new ValidationEventLocatorImpl(context.getLocator());
        // With canRecover false the event is a FATAL_ERROR, and Context.handleEvent throws even
        // when the event handler answers true.
        context.handleEvent(new ValidationEventImpl(canRecover ? ValidationEvent.ERROR : ValidationEvent.FATAL_ERROR, message, locator), canRecover);
    }

    /** Creates the object of a child element and makes its handler the current one. */
    protected UnmarshallingEventHandler spawnChild(Class clazz, int memento) throws SAXException
    {
        // An interface is mapped to its implementation through the package's grammar info, while a
        // concrete class is used as it is. Any failure inside the try, including a null
        // implementation, a class without a public no-argument constructor or one that is not an
        // UnmarshallableObject, becomes a SAXException naming the requested class.
        Class implClass = clazz.isInterface() ? context.getGrammarInfo().getDefaultImplementation(clazz) : clazz;
        UnmarshallableObject child;
        try {
            child = (UnmarshallableObject) implClass.newInstance();
        } catch (Exception e) {
            throw new SAXException("Unable to create " + clazz.getName(), e);
        }
        UnmarshallingEventHandler handler = child.createUnmarshaller(context);
        // From here on every event goes to the child's handler until it reverts to this parent.
        context.pushContentHandler(handler, memento);
        return handler;
    }

    protected final Object spawnChildFromEnterElement(Class clazz, int memento, String uri, String local, String qname, Attributes atts)
        throws SAXException
    {
        // The child is pushed before the event is replayed, so it sees the event that began its
        // own content; the owner returned is the object the caller stores.
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.enterElement(uri, local, qname, atts);
        return handler.owner();
    }

    protected final Object spawnChildFromEnterAttribute(Class clazz, int memento, String uri, String local, String qname)
        throws SAXException
    {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.enterAttribute(uri, local, qname);
        return handler.owner();
    }

    protected final Object spawnChildFromLeaveElement(Class clazz, int memento, String uri, String local, String qname)
        throws SAXException
    {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.leaveElement(uri, local, qname);
        return handler.owner();
    }

    protected final Object spawnChildFromLeaveAttribute(Class clazz, int memento, String uri, String local, String qname)
        throws SAXException
    {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.leaveAttribute(uri, local, qname);
        return handler.owner();
    }

    protected final Object spawnChildFromText(Class clazz, int memento, String value) throws SAXException
    {
        UnmarshallingEventHandler handler = spawnChild(clazz, memento);
        handler.text(value);
        return handler.owner();
    }

    /**
     * For a handler the caller already made: it is pushed with the memento and then receives the
     * event, just as a spawned child's handler would.
     */
    protected final void spawnHandlerFromEnterElement(UnmarshallingEventHandler handler, int memento, String uri, String local, String qname, Attributes atts)
        throws SAXException
    {
        context.pushContentHandler(handler, memento);
        handler.enterElement(uri, local, qname, atts);
    }

    protected final void spawnHandlerFromEnterAttribute(UnmarshallingEventHandler handler, int memento, String uri, String local, String qname)
        throws SAXException
    {
        context.pushContentHandler(handler, memento);
        handler.enterAttribute(uri, local, qname);
    }

    protected final void spawnHandlerFromLeaveElement(UnmarshallingEventHandler handler, int memento, String uri, String local, String qname)
        throws SAXException
    {
        context.pushContentHandler(handler, memento);
        handler.leaveElement(uri, local, qname);
    }

    protected final void spawnHandlerFromLeaveAttribute(UnmarshallingEventHandler handler, int memento, String uri, String local, String qname)
        throws SAXException
    {
        context.pushContentHandler(handler, memento);
        handler.leaveAttribute(uri, local, qname);
    }

    protected final void spawnHandlerFromText(UnmarshallingEventHandler handler, int memento, String value) throws SAXException
    {
        context.pushContentHandler(handler, memento);
        handler.text(value);
    }

    protected final void revertToParentFromEnterElement(String uri, String local, String qname, Attributes atts) throws SAXException
    {
        // The pop runs leaveChild on the parent first, so the parent is already in its memento
        // state when the replayed event reaches it.
        context.popContentHandler();
        context.getCurrentHandler().enterElement(uri, local, qname, atts);
    }

    protected final void revertToParentFromLeaveElement(String uri, String local, String qname) throws SAXException
    {
        context.popContentHandler();
        context.getCurrentHandler().leaveElement(uri, local, qname);
    }

    protected final void revertToParentFromEnterAttribute(String uri, String local, String qname) throws SAXException
    {
        context.popContentHandler();
        context.getCurrentHandler().enterAttribute(uri, local, qname);
    }

    protected final void revertToParentFromLeaveAttribute(String uri, String local, String qname) throws SAXException
    {
        context.popContentHandler();
        context.getCurrentHandler().leaveAttribute(uri, local, qname);
    }

    protected final void revertToParentFromText(String value) throws SAXException
    {
        context.popContentHandler();
        context.getCurrentHandler().text(value);
    }
}
