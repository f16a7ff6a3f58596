package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$DvdPhysStart extends ValueExtractor
{

    CdrecordAtipParser$DvdPhysStart()
    {
        super( "phys start:\\s*(\\d*)" );
    }

    /**
     * Returns 0 if no line matched. "phys start: 196608" gives 196608.
     */
    long getPhysStart()
    {
        if ( !valueFound() )
        {
            return 0;
        }
        return Long.parseLong( mMatcher.group( 1 ) );
    }
}
