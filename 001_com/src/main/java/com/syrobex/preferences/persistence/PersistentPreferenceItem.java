package com.syrobex.preferences.persistence;

/**
 * <p>
 * Content of a preference item paired with the
 * <code>PersistentPreferenceItemId</code> under which it is persisted. To view
 * the content of a <code>PersistentPreferenceItem</code>, use the <code>getContent()</code>
 * method.
 * </p>
 * <p>
 * Two <code>PersistentPreferenceItem</code>s refer to the same item
 * iff they have the same ID (use <code>sameId()</code>).
 */
public class PersistentPreferenceItem {
    /**
     * This may be null. The class never checks it.
     */
    private final Object mContent;

    private final PersistentPreferenceItemId mId;

    /**
     * Public route to the package-private constructor for building items that are not read from
     * storage.
     */
    public static PersistentPreferenceItem createFake(Object newProtocol, PersistentPreferenceItemId id) {
        return new PersistentPreferenceItem(newProtocol, id);
    }

    PersistentPreferenceItem(Object content, PersistentPreferenceItemId id) {
        mContent = content;
        mId = id;
    }

    /**
     * Returns a new persistent item with the same id and the given content.
     * This item is left unchanged.
     */
    public PersistentPreferenceItem setContent(Object content) {
        return new PersistentPreferenceItem(content, mId);
    }

    /**
     * @return the <code>mContent</code> field
     */
    public Object getContent() {
        return mContent;
    }

    public PersistentPreferenceItemId getId() {
        return mId;
    }

    /**
     * Only ids are compared, never content. The argument must not be null, and neither may this
     * item's id.
     */
    public boolean sameId(PersistentPreferenceItem item) {
        return mId.equals(item.mId);
    }

    public String toString() {
        // Shows only the id, so logging an item never prints its content.
        return "PersistentPreferenceItem ID = " + mId;
    }
}
