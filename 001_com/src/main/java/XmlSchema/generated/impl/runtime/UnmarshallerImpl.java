/*
 * Turns a SAX event stream into objects of one generated package. Both entry points feed a fresh
 * Context that serves as content handler and UnmarshallingContext for that single document: one
 * parses an InputSource, the other replays a DOM node through an identity transform. Context
 * chooses the root handler from the grammar info and keeps the stack of handlers with their
 * mementos. Beside it runs a stack of each element's attributes, with flags for those already
 * taken, and character data waits in a buffer until the next tag. Errors raised inside handlers
 * leave the parser wrapped in SAXException and are unwrapped here back into JAXBException.
 */
package XmlSchema.generated.impl.runtime;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.helpers.AbstractUnmarshallerImpl;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;

import org.w3c.dom.Node;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * Reads a document of one generated package: the root element picks its handler from the grammar
 * info, and from there the generated handlers build the objects.
 */
public class UnmarshallerImpl extends AbstractUnmarshallerImpl
{
    private final AbstractGrammarInfoImpl mGrammarInfo;

    public UnmarshallerImpl(AbstractGrammarInfoImpl grammarInfo)
    {
        mGrammarInfo = grammarInfo;
    }

    protected XMLReader getXMLReader() throws JAXBException
    {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // Namespace awareness is needed because the handlers match elements and attributes by
            // namespace URI and local name.
            return factory.newSAXParser().getXMLReader();
        } catch (Exception e) {
            throw new JAXBException(e);
        }
    }

    protected Object unmarshal(XMLReader reader, InputSource source) throws JAXBException
    {
        Context context = new Context();
        reader.setContentHandler(context);
        try {
            reader.parse(source);
        } catch (Exception e) {
            // Context.handleEvent puts its UnmarshalException as the cause of a SAXException, so
            // taking the cause gives the caller the JAXB error itself.
            throw e.getCause() instanceof JAXBException ? (JAXBException) e.getCause() : new UnmarshalException(e);
        }
        return context.getResult();
    }

    public Object unmarshal(Node node) throws JAXBException
    {
        Context context = new Context();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new SAXResult(context));
        } catch (TransformerException e) {
            // Through a transform the JAXB error lies one level deeper: TransformerException, then
            // SAXException, then JAXBException.
            throw e.getCause() instanceof SAXException && e.getCause().getCause() instanceof JAXBException
                    ? (JAXBException) e.getCause().getCause() : new UnmarshalException(e);
        }
        return context.getResult();
    }

    public UnmarshallerHandler getUnmarshallerHandler()
    {
        // Each handler returned reads one document; its object comes from getResult once the parse
        // has ended.
        return new Context();
    }

    /** The SAX handler and unmarshalling context of one document. */
    private class Context extends DefaultHandler implements UnmarshallingContext, UnmarshallerHandler
    {
        /**
         * mHandlers and mMementos grow and shrink together: the memento at an index is the state
         * that the handler below it resumes in when that handler is popped.
         */
        private final List<UnmarshallingEventHandler> mHandlers = new ArrayList<UnmarshallingEventHandler>();
        private final List<Integer> mMementos = new ArrayList<Integer>();
        /**
         * These three lists also move in step, one entry per pushAttributes: the element's
         * attributes, flags for those already handed out, and whether the element collects its
         * text.
         */
        private final List<AttributesImpl> mAttributes = new ArrayList<AttributesImpl>();
        private final List<boolean[]> mConsumed = new ArrayList<boolean[]>();
        private final List<Boolean> mCollectText = new ArrayList<Boolean>();
        private final StringBuilder mText = new StringBuilder();
        private final NamespaceSupport mNamespaces = new NamespaceSupport();
        /**
         * True when no prefix mapping has opened a namespace context since the last start tag;
         * with startPrefixMapping and startElement this opens exactly one context per element,
         * which endElement pops.
         */
        private boolean mNewContext = true;
        private Locator mLocator;
        private Object mResult;
        /** Depth inside an element being skipped; 0 when none is. */
        private int mSkipDepth;

        public Object getResult() throws UnmarshalException
        {
            // Null means no root handler was set up, or the root handler's owner was null.
            if (mResult == null) {
                throw new UnmarshalException("No root element of this package was read");
            }
            return mResult;
        }

        public AbstractGrammarInfoImpl getGrammarInfo()
        {
            return mGrammarInfo;
        }

        public void pushContentHandler(UnmarshallingEventHandler handler, int memento)
        {
            mHandlers.add(handler);
            mMementos.add(memento);
        }

        public void popContentHandler() throws SAXException
        {
            // The root handler at index 0 is never popped, so a root that tries to revert to a
            // parent raises an error instead of leaving the stack empty.
            if (mHandlers.size() < 2) {
                throw new SAXException("The root handler has no parent to return to");
            }
            mHandlers.remove(mHandlers.size() - 1);
            int memento = mMementos.remove(mMementos.size() - 1);
            // The memento leaves together with its handler and goes to the new top, which takes it
            // as its state.
            getCurrentHandler().leaveChild(memento);
        }

        public UnmarshallingEventHandler getCurrentHandler()
        {
            return mHandlers.get(mHandlers.size() - 1);
        }

        public void pushAttributes(Attributes atts, boolean collectText)
        {
            mAttributes.add(new AttributesImpl(atts));
            // The copy is needed because SAX may reuse its Attributes object once startElement
            // returns; each flag starts false until eatAttribute sets it.
            mConsumed.add(new boolean[atts.getLength()]);
            mCollectText.add(collectText);
        }

        public void popAttributes()
        {
            int top = mAttributes.size() - 1;
            mAttributes.remove(top);
            mConsumed.remove(top);
            mCollectText.remove(top);
        }

        public int getAttribute(String uri, String local)
        {
            // Before any element has pushed attributes there is nothing to find.
            if (mAttributes.isEmpty()) {
                return -1;
            }
            Attributes atts = mAttributes.get(mAttributes.size() - 1);
            boolean[] consumed = mConsumed.get(mConsumed.size() - 1);
            for (int i = 0; i < atts.getLength(); i++) {
                if (!consumed[i] && atts.getURI(i).equals(uri) && atts.getLocalName(i).equals(local)) {
                    return i;
                }
            }
            return -1;
        }

        public Attributes getUnconsumedAttributes()
        {
            AttributesImpl result = new AttributesImpl();
            if (!mAttributes.isEmpty()) {
                AttributesImpl atts = mAttributes.get(mAttributes.size() - 1);
                boolean[] consumed = mConsumed.get(mConsumed.size() - 1);
                for (int i = 0; i < atts.getLength(); i++) {
                    if (!consumed[i]) {
                        result.addAttribute(atts.getURI(i), atts.getLocalName(i), atts.getQName(i), atts.getType(i), atts.getValue(i));
                    }
                }
            }
            return result;
        }

        public String eatAttribute(int idx) throws SAXException
        {
            // Only the top entry is touched, so idx must come from getAttribute on that same
            // entry.
            mConsumed.get(mConsumed.size() - 1)[idx] = true;
            return mAttributes.get(mAttributes.size() - 1).getValue(idx);
        }

        public void consumeAttribute(int idx) throws SAXException
        {
            Attributes atts = mAttributes.get(mAttributes.size() - 1);
            // Interned like the element names in startElement, so handlers can compare the names
            // by reference.
            String uri = atts.getURI(idx).intern();
            String local = atts.getLocalName(idx).intern();
            String qname = atts.getQName(idx);
            String value = eatAttribute(idx);
            // The attribute is played to the handler as enter, text and leave, the same sequence a
            // handler's state machine sees for any attribute.
            getCurrentHandler().enterAttribute(uri, local, qname);
            getCurrentHandler().text(value);
            getCurrentHandler().leaveAttribute(uri, local, qname);
        }

        public void skipElement()
        {
            // The count starts at 1 for the element being skipped: each nested start adds one,
            // each end takes one off, and the matching end tag brings it back to 0.
            mSkipDepth = 1;
        }

        public void handleEvent(ValidationEvent event, boolean canRecover) throws SAXException
        {
            boolean goOn;
            try {
                // The event handler's answer decides; an event passed with canRecover false still
                // stops parsing when it answers true.
                goOn = getEventHandler().handleEvent(event);
            } catch (JAXBException e) {
                throw new SAXException(e);
            }
            if (!goOn || !canRecover) {
                // The UnmarshalException travels as the cause so that unmarshal can unwrap it.
                throw new SAXException(new UnmarshalException(event.getMessage(), event.getLinkedException()));
            }
        }

        public Locator getLocator()
        {
            return mLocator;
        }

        public String resolveNamespacePrefix(String prefix)
        {
            return mNamespaces.getURI(prefix);
        }

        public String getBaseUri()
        {
            return mLocator == null ? null : mLocator.getSystemId();
        }

        public boolean isUnparsedEntity(String name)
        {
            return true;
        }

        public boolean isNotation(String name)
        {
            return true;
        }

        public void startPrefixMapping(String prefix, String uri)
        {
            if (mNewContext) {
                mNamespaces.pushContext();
                mNewContext = false;
            }
            mNamespaces.declarePrefix(prefix, uri);
        }

        public void setDocumentLocator(Locator locator)
        {
            mLocator = locator;
        }

        /**
         * Hands the text read since the last tag to the current handler, unless it is blank and not
         * collected. At the end of an element that collects text, its text is handed on even when
         * empty, so that an empty element still gets its (empty) value.
         */
        private void processText(boolean atEnd) throws SAXException
        {
            String text = mText.toString();
            mText.setLength(0);
            boolean collect = !mCollectText.isEmpty() && mCollectText.get(mCollectText.size() - 1);
            // Example: in an element that collects text, an empty "" is handed on at its end tag
            // but not before a child's start tag; in one that does not, "  \n" is dropped and " x
            // " is handed on with its spaces.
            if (collect ? text.length() > 0 || atEnd : text.trim().length() > 0) {
                getCurrentHandler().text(text);
            }
        }

        public void startElement(String uri, String local, String qname, Attributes atts) throws SAXException
        {
            if (mNewContext) {
                mNamespaces.pushContext();
            }
            mNewContext = true;
            // Inside a skipped element the namespace context above is still pushed, so the pop in
            // endElement stays balanced.
            if (mSkipDepth > 0) {
                mSkipDepth++;
                return;
            }
            uri = uri.intern();
            local = local.intern();
            if (mHandlers.isEmpty()) {
                // The first start tag picks the root handler, and its owner is kept as the result
                // before any content is read.
                UnmarshallingEventHandler root = mGrammarInfo.createUnmarshaller(uri, local, this);
                if (root == null) {
                    throw new SAXException(new UnmarshalException("Unexpected root element {" + uri + "}:" + local));
                }
                pushContentHandler(root, 0);
                mResult = root.owner();
            } else {
                // Text before a nested start tag reaches the current handler ahead of the new
                // element, so text and elements keep their order.
                processText(false);
            }
            getCurrentHandler().enterElement(uri, local, qname, atts);
        }

        public void endElement(String uri, String local, String qname) throws SAXException
        {
            mNamespaces.popContext();
            if (mSkipDepth > 0) {
                mSkipDepth--;
                mText.setLength(0);
                return;
            }
            // At an end tag the text is handed on before leaveElement, so the handler stores the
            // value while still in the element's state.
            processText(true);
            getCurrentHandler().leaveElement(uri.intern(), local.intern(), qname);
        }

        public void characters(char[] ch, int start, int length)
        {
            if (mSkipDepth == 0) {
                mText.append(ch, start, length);
            }
        }
    }
}
