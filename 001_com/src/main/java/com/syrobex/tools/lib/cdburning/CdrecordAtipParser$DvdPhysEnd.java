package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$DvdPhysEnd extends ValueExtractor
{

    CdrecordAtipParser$DvdPhysEnd()
    {
        super( "phys end:\\s*(\\d*)" );
    }

    /**
     * Returns 0 if no line matched. "phys end: 2298495" gives 2298495.
     */
    long getPhysEnd()
    {
        if ( !valueFound() )
        {
            return 0;
        }
        return Long.parseLong( mMatcher.group( 1 ) );
    }
}
