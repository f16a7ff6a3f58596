package XmlSchema.generated.impl.runtime;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Unmarshaller of a type whose content is attributes and child elements in any order: a child
 * either holds text, given to setValue, or is read into an object of getChildClass, given to
 * addChild. A type of simple content gives its own text to setValue under textName. Anything else
 * ends the content and goes back to the parent handler.
 */
public abstract class AbstractContentUnmarshaller extends AbstractUnmarshallingEventHandlerImpl
{
    private static final int CONTENT = 0;
    private static final int IN_ATTRIBUTE = 1;
    private static final int IN_ELEMENT = 2;
    private static final int CHILD_DONE = 3;

    private final String[] mAttributes;
    private final String[] mElements;
    private final String mTextName;
    private final StringBuilder mText = new StringBuilder();
    private String mName;
    private Object mChild;

    /**
     * @param attributes local names of the type's attributes
     * @param elements local names of its child elements
     */
    protected AbstractContentUnmarshaller(Object owner, UnmarshallingContext context, String[] attributes, String[] elements)
    {
        this(owner, context, attributes, elements, null);
    }

    /** @param textName the name setValue gets the type's own text under */
    protected AbstractContentUnmarshaller(Object owner, UnmarshallingContext context, String[] attributes, String[] elements,
        String textName)
    {
        super(context, "----");
        this.owner = owner;
        mAttributes = attributes;
        mElements = elements;
        mTextName = textName;
    }

    public Object owner()
    {
        return owner;
    }

    /** Sets the attribute or text child of that name from its text; a type with none has no such name. */
    protected void setValue(String name, String value) throws Exception
    {
        throw new IllegalArgumentException("No text value " + name);
    }

    /** @return the class of the child element of that name that has content of its own, or null */
    protected Class getChildClass(String name)
    {
        return null;
    }

    /** Takes the object read from a child element of getChildClass. */
    protected void addChild(String name, Object child)
    {
    }

    private static boolean contains(String[] names, String uri, String local)
    {
        if ("" != uri) {
            return false;
        }
        for (String name : names) {
            if (name.equals(local)) {
                return true;
            }
        }
        return false;
    }

    /** Takes the attributes of the element this content belongs to, where no one gave them yet. */
    private void eatAttributes() throws SAXException
    {
        for (String name : mAttributes) {
            int idx = context.getAttribute("", name);
            if (idx >= 0) {
                mName = name;
                mText.setLength(0);
                mText.append(context.eatAttribute(idx));
                setText();
            }
        }
    }

    private void setText() throws SAXException
    {
        try {
            setValue(mName, mText.toString());
        } catch (Exception e) {
            handleParseConversionException(e);
        }
    }

    public void enterElement(String uri, String local, String qname, Attributes atts) throws SAXException
    {
        if (state != CONTENT) {
            super.enterElement(uri, local, qname, atts);
            return;
        }
        eatAttributes();
        if (!contains(mElements, uri, local)) {
            revertToParentFromEnterElement(uri, local, qname, atts);
            return;
        }
        mName = local;
        Class childClass = getChildClass(local);
        context.pushAttributes(atts, childClass == null);
        if (childClass == null) {
            mText.setLength(0);
            state = IN_ELEMENT;
        } else {
            mChild = spawnChild(childClass, CHILD_DONE).owner();
        }
    }

    public void leaveElement(String uri, String local, String qname) throws SAXException
    {
        if (state == IN_ELEMENT || state == CHILD_DONE) {
            context.popAttributes();
            if (state == IN_ELEMENT) {
                setText();
            } else {
                addChild(mName, mChild);
            }
            state = CONTENT;
        } else if (state == CONTENT) {
            eatAttributes();
            revertToParentFromLeaveElement(uri, local, qname);
        } else {
            super.leaveElement(uri, local, qname);
        }
    }

    public void enterAttribute(String uri, String local, String qname) throws SAXException
    {
        if (state == CONTENT && contains(mAttributes, uri, local)) {
            mName = local;
            mText.setLength(0);
            state = IN_ATTRIBUTE;
        } else if (state == CONTENT) {
            revertToParentFromEnterAttribute(uri, local, qname);
        } else {
            super.enterAttribute(uri, local, qname);
        }
    }

    public void leaveAttribute(String uri, String local, String qname) throws SAXException
    {
        if (state == IN_ATTRIBUTE) {
            setText();
            state = CONTENT;
        } else {
            super.leaveAttribute(uri, local, qname);
        }
    }

    public void handleText(String text) throws SAXException
    {
        if (state == IN_ATTRIBUTE || state == IN_ELEMENT) {
            mText.append(text);
        } else if (state == CONTENT && mTextName != null) {
            eatAttributes();
            mName = mTextName;
            mText.setLength(0);
            mText.append(text);
            setText();
        } else if (state == CONTENT && text.trim().length() > 0) {
            revertToParentFromText(text);
        }
    }
}
