/*
 * Defines an SR template as an id, a name and a tree of item descriptions, and checks the tree
 * when it is built. Template rows must be numbered 1, 2, 3 and so on in depth-first order. Each
 * parent comes before its children, and the children come before the parent's next sibling.
 * Lookups by row then walk the same tree in that order.
 */
package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This is an implementation of the SrTemplate interface.
 */
public class DefaultSrTemplate implements SrTemplate
{
    private final String mId;
    private final String mName;
    private final List mItemDescriptions;

    /**
     * Arrays.asList wraps the varargs array, so the row check and the stored list both see the
     * descriptions in the order they were passed.
     */
    public DefaultSrTemplate(final String id, final String name, final ItemDescription... itemDescriptions)
    {
        this(id, name, Arrays.asList(itemDescriptions));
    }

    public DefaultSrTemplate(final String id, final String name, final List itemDescriptions)
    {
        // Runs before any field is set, so a badly numbered tree fails with
        // IllegalArgumentException and no template is created.
        checkItemDescriptions(itemDescriptions);
        mId = id;
        mName = name;
        mItemDescriptions = CollectionUtilities.finalList(itemDescriptions);
    }

    public String getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    public List getItemDescriptions()
    {
        return mItemDescriptions;
    }

    public ItemDescription getItemDescription(final int templateRow)
    {
        return getItemDescription(getItemDescriptions(), templateRow);
    }

    /**
     * Searches depth-first and returns the first description whose row equals templateRow, or null
     * once every branch has been searched without a match.
     */
    private static ItemDescription getItemDescription(final List itemDescriptions, final int templateRow)
    {
        for (Iterator i = itemDescriptions.iterator(); i.hasNext(); )
        {
            final ItemDescription item = (ItemDescription) i.next();
            if (item.getTemplateRow() == templateRow)
            {
                return item;
            }
            // Searches this item's children before moving to its next sibling, which is the same
            // order the rows were checked in.
            final ItemDescription subItem = getItemDescription(item.getChildDescriptions(), templateRow);
            if (subItem != null)
            {
                return subItem;
            }
        }
        return null;
    }

    /**
     * This method checks if the rows in the templates monotonically increases by 1 for each consecutive ItemDescription.
     * This is what is required to be true for the TemplateRow to work as intended.
     */
    private void checkItemDescriptions(final List allItemDescriptions)
    {
        // Numbering starts at 1, so the first top-level description must be row 1.
        recursiveCheckItemDescriptions(1, allItemDescriptions);
    }

    /**
     * Returns the row the next description must have. An empty list returns templateRow unchanged.
     * Example: for row 1 with children 2 and 3, the call on the children returns 4, so the next
     * top-level sibling must be row 4.
     */
    private int recursiveCheckItemDescriptions(int templateRow, final List localItemDescriptions)
    {
        for (Iterator i = localItemDescriptions.iterator(); i.hasNext(); )
        {
            final ItemDescription itemDescription = (ItemDescription) i.next();
            if (templateRow != itemDescription.getTemplateRow())
            {
                throw new IllegalArgumentException("Item description has the wrong row number: Expected " + templateRow +
                        " but found " + itemDescription.getTemplateRow());
            }
            templateRow = recursiveCheckItemDescriptions(templateRow + 1, itemDescription.getChildDescriptions());
        }
        return templateRow;
    }
}
