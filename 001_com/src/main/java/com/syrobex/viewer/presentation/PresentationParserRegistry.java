/*
 * Keeps a set of parsers and runs each one over the same list of objects. parseAll collects the
 * non-null results in the set's iteration order, which a HashSet does not define. A DicomException
 * from any parser ends the call.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Set;

public class PresentationParserRegistry {

    private final Set parsers;

    public PresentationParserRegistry() {
        // Being a set, adding a parser equal to one already present has no effect.
        parsers = Sets.newHashSet();
    }

    public void addParser(PresentationStateParser parser) {
        parsers.add(parser);
    }

    public void removeParser(PresentationStateParser parser) {
        parsers.remove(parser);
    }

    public ImmutableList parseAll(ImmutableList objects) throws DicomException {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Object object : parsers) {
            PresentationStateParser parser = (PresentationStateParser) object;
            SliceSelectionListener state = parser.parse(objects);
            if (state != null) {
                builder.add(state);
            }
        }
        return builder.build();
    }
}
