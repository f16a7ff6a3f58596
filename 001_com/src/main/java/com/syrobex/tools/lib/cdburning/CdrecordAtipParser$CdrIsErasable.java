package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$CdrIsErasable extends ValueExtractor
{
    CdrecordAtipParser$CdrIsErasable()
    {
        // Matches "Disk Is erasable" and "Disk Is not erasable", with exact case.
        super( "Disk Is (not )?erasable" );
    }

    boolean isErasable()
    {
        if ( !valueFound() )
        {
            // If no line matched, the disk counts as not erasable.
            return false;
        }

        // the optional "not " group only matches when the disk is not erasable
        return mMatcher.group( 1 ) == null;
    }
}
