/*
 * Commons Collections predicate that keeps only the files whose base names are not in the excluded
 * set.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.util.Set;

import org.apache.commons.collections.Predicate;

final class FileNameExclusionPredicate implements Predicate
{
    final Set m_excludedNames;

    FileNameExclusionPredicate(final Set excludedNames)
    {
        m_excludedNames = excludedNames;
    }

    public boolean evaluate(final Object row)
    {
        if (row instanceof File)
        {
            final String name = (((File) row).getName());
            // Strips the last extension before the lookup, so '1.2.3.dcm' is checked as '1.2.3'.
            // Rows that are not File objects are rejected.
            return !m_excludedNames.contains(name.substring(0, name.lastIndexOf(".")));
        }
        return false;
    }
}
