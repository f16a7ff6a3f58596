package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.List;

class CdrecordAtipParser$Flags extends ValueExtractor
{
    public CdrecordAtipParser$Flags( String regex )
    {
        super( regex );
    }

    /*
     * Returns an immutable set with the non-empty flags matched for this writer.
     */
    ImmutableSet get()
    {
        List result = Lists.newArrayList();
        // Call only after a successful match, since Matcher.group throws otherwise. Null and empty
        // groups are skipped and duplicates collapse, so "TAO  SAO" gives {TAO, SAO}.
        int max = mMatcher.groupCount();
        for ( int index = 1; index <= max; index++ )
        {
            String group = mMatcher.group( index );
            if ( group != null && group.length() > 0 )
            {
                result.add( group );
            }
        }

        return ImmutableSet.copyOf( result );
    }
}
