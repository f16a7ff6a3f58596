package com.syrobex.viewer.dicomsearch;

import com.google.common.collect.ImmutableList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A composite exception for when multiple exceptions have occurred during an export operation. Gives access to the
 * individual exceptions and summarizes their details.
 */

public class CompositeExportException extends DicomSearchException
{
    private ImmutableList<DicomSearchException> exceptions;
    
    public CompositeExportException(List<DicomSearchException> capturedExceptions)
    {
        // Both messages are empty because getDetail is overridden to build the text from the
        // wrapped exceptions.
        super("", ""); //$codepro.audit.disable emptyStringLiteral
        exceptions = ImmutableList.copyOf(capturedExceptions);
    }
    
    public ImmutableList<DicomSearchException> getExceptions()
    {
        return exceptions;
    }
    
    @Override
    public String getDetail()
    {
        // A single exception, or an empty list, skips the list formatting; an empty list would
        // throw here.
        if (exceptions.size() == 1)
        {
            return "Exception during export: " + exceptions.get(0).getDetail();
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("Exceptions during export:\n");
        
        // add up to 5 exceptions but with dupe ones only printed once, to a maximum of 5
        Set<String> shownExceptions = new HashSet<String>();
        Iterator<DicomSearchException> exceptionIter = exceptions.iterator();
        while (exceptionIter.hasNext())
        {   
            // The limit counts distinct details. E.g. 12 exceptions with 7 distinct details print
            // 5 and report "7 more", a count that includes skipped duplicates.
            if (shownExceptions.size() >= 5)
            {
                // note how many exceptions were not listed
                buffer.append("... " + (exceptions.size() - shownExceptions.size()) + " more..\n");
                break;
            }
            DicomSearchException current = exceptionIter.next();
            String currentDetail = current.getDetail();
            // Duplicates are matched by detail text, not identity.
            if (shownExceptions.contains(currentDetail))
                continue;
            shownExceptions.add(currentDetail);
            buffer.append(" " + currentDetail + "\n");
        }
        return buffer.toString();
    }
}
