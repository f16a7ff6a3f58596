/*
 * Pairs an internal view with the name of its chronology tag, both fixed when the item is made.
 * Both equals and hashCode accept null in either field, so items can be used as keys in hash-based
 * collections.
 */
package com.syrobex.viewer.layout.protocol.mammography;

/**
 * The stored form of a view entry: the internal view and the name of its chronology tag. Both
 * parts take part in equality.
 */
public class InternalMammographyItem {
    private final InternalMammographyView view;
    private final String chronologyTag;

    public InternalMammographyItem(InternalMammographyView view, String chronologyTag) {
        this.view = view;
        this.chronologyTag = chronologyTag;
    }

    public InternalMammographyView getView() {
        return view;
    }

    public String getChronologyTag() {
        return chronologyTag;
    }

    @Override
    public String toString() {
        // A null tag prints as "null" before the view.
        return chronologyTag + " " + view;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null tag or view adds 0 to the hash, matching equals, where two nulls count as equal.
        // For example, two items with null tags and equal views are equal and hash alike.
        result = prime * result + ((chronologyTag == null) ? 0 : chronologyTag.hashCode());
        result = prime * result + ((view == null) ? 0 : view.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        InternalMammographyItem other = (InternalMammographyItem) obj;
        return (chronologyTag == null ? other.chronologyTag == null : chronologyTag.equals(other.chronologyTag))
                && (view == null ? other.view == null : view.equals(other.view));
    }
}
