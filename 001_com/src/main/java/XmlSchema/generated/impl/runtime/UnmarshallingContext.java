package XmlSchema.generated.impl.runtime;

import javax.xml.bind.ValidationEvent;

import org.relaxng.datatype.ValidationContext;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The state of one unmarshalling: the stack of event handlers, with the state each parent resumes
 * in, and the stack of attributes of the open elements. As a ValidationContext it resolves the
 * namespace prefixes in scope, for the datatypes that read QNames.
 */
public interface UnmarshallingContext extends ValidationContext
{
    AbstractGrammarInfoImpl getGrammarInfo();

    /** Makes handler the current one; memento is the state its parent resumes in afterwards. */
    void pushContentHandler(UnmarshallingEventHandler handler, int memento);

    /** Drops the current handler and tells its parent to resume in the pushed state. */
    void popContentHandler() throws SAXException;

    UnmarshallingEventHandler getCurrentHandler();

    /** Keeps the attributes of the element just entered; collectText keeps its blank text too. */
    void pushAttributes(Attributes atts, boolean collectText);

    void popAttributes();

    /** @return the index of the unconsumed attribute of the current element, or -1 */
    int getAttribute(String uri, String local);

    Attributes getUnconsumedAttributes();

    /** Marks the attribute consumed and returns its value. */
    String eatAttribute(int idx) throws SAXException;

    /** Marks the attribute consumed and feeds it to the current handler as attribute events. */
    void consumeAttribute(int idx) throws SAXException;

    /** Skips the element just entered and everything in it. */
    void skipElement();

    /** Reports an event to the unmarshaller's event handler; throws when it asks to stop. */
    void handleEvent(ValidationEvent event, boolean canRecover) throws SAXException;

    Locator getLocator();
}
