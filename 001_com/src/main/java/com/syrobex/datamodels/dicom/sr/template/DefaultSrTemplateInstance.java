/*
 * Binds a template to the content actually found for it, keyed by template row. Each row holds
 * either a list of content items or a list of nested template instances. Content for a row is read
 * from the direct map first. If the row is missing there, the content of the nested instances is
 * joined together, which can recurse through several template levels.
 */
package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DefaultSrTemplateInstance implements SrTemplateInstance
{
    private final SrTemplate mTemplate;
    /**
     * Maps a row number to a List of content items. The int arguments below are autoboxed to
     * Integer keys, so the keys must be Integers.
     */
    private final Map mContentByTemplateRow;
    /**
     * Maps a row number to a List of SrTemplateInstance objects.
     */
    private final Map mSubTemplateInstancesByTemplateRow;

    public DefaultSrTemplateInstance(final SrTemplate template, final Map contentByTemplateRow,
            final Map subTemplateInstancesByTemplateRow)
    {
        mTemplate = template;
        mContentByTemplateRow = CollectionUtilities.finalMap(contentByTemplateRow);
        mSubTemplateInstancesByTemplateRow = CollectionUtilities.finalMap(subTemplateInstancesByTemplateRow);
    }

    public SrTemplate getTemplate()
    {
        return mTemplate;
    }

    public List getSubTemplateInstances(final int templateRow)
    {
        if (!mSubTemplateInstancesByTemplateRow.containsKey(templateRow))
        {
            // Returns the shared immutable empty list when the row has no nested instances, so
            // callers never get null.
            return Collections.EMPTY_LIST;
        }
        else
        {
            return (List) mSubTemplateInstancesByTemplateRow.get(templateRow);
        }
    }

    public List getContent()
    {
        // Walks only the top-level descriptions in template order, so content stored under a child
        // row shows up here only through its parent row's lookup.
        final List contentInstance = new ArrayList();
        for (Iterator i = mTemplate.getItemDescriptions().iterator(); i.hasNext(); )
        {
            final ItemDescription description = (ItemDescription) i.next();
            contentInstance.addAll(getContent(description.getTemplateRow()));
        }
        return contentInstance;
    }

    public List getContent(final int templateRow)
    {
        // Direct content takes priority: if a row is in both maps, its nested instances are
        // ignored.
        if (mContentByTemplateRow.containsKey(templateRow))
        {
            return (List) mContentByTemplateRow.get(templateRow);
        }
        else
        {
            // A new list is built on each call. If the row is in neither map, the result is empty
            // and never null.
            final List concatenatedContent = new ArrayList();
            if (mSubTemplateInstancesByTemplateRow.containsKey(templateRow))
            {
                for (Iterator i = ((List) mSubTemplateInstancesByTemplateRow.get(templateRow)).iterator(); i.hasNext(); )
                {
                    final SrTemplateInstance subInstance = (SrTemplateInstance) i.next();
                    // Recurses into each nested instance and appends its content in list order,
                    // which flattens multi-level templates into one list.
                    concatenatedContent.addAll(subInstance.getContent());
                }
            }
            return concatenatedContent;
        }
    }

    public String toString()
    {
        final StringBuilder builder = new StringBuilder("TID " + mTemplate.getId() + " " + mTemplate.getName());
        final List templateRows = new ArrayList();
        templateRows.addAll(mContentByTemplateRow.keySet());
        // A row present in both maps is added twice. For example, keys {1} and {1, 2} give [1, 1,
        // 2], so row 1 is printed twice, both times with its direct content.
        templateRows.addAll(mSubTemplateInstancesByTemplateRow.keySet());
        // Sorting needs every key to be a mutually comparable Integer; the cast in the loop below
        // also depends on this.
        Collections.sort(templateRows);
        if (templateRows.isEmpty())
        {
            // When there are no rows, the header built above is dropped and an empty string is
            // returned.
            return "";
        }
        for (Iterator i = templateRows.iterator(); i.hasNext(); )
        {
            final int templateRow = ((Integer) i.next()).intValue();
            Object content = null;
            if (mContentByTemplateRow.containsKey(templateRow))
            {
                content = mContentByTemplateRow.get(templateRow);
            }
            else if (mSubTemplateInstancesByTemplateRow.containsKey(templateRow))
            {
                content = mSubTemplateInstancesByTemplateRow.get(templateRow);
            }
            builder.append("\n" + templateRow + " = " + content);
        }
        return builder.toString();
    }
}
