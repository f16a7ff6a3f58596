package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$DvdFreeBlocks extends ValueExtractor
{

    CdrecordAtipParser$DvdFreeBlocks()
    {
        super( "free blocks:\\s*(\\d*)" );
    }

    /**
     * Returns 0 if no line matched. "free blocks: 2295104" gives 2295104.
     */
    long getFreeBlocks()
    {
        if ( !valueFound() )
        {
            return 0;
        }
        return Long.parseLong( mMatcher.group( 1 ) );
    }
}
