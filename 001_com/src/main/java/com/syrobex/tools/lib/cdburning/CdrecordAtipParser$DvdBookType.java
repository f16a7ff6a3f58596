package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$DvdBookType extends ValueExtractor
{
    CdrecordAtipParser$DvdBookType()
    {
        // The greedy first group runs up to the last comma. "book type: DVD-R, 5" gives type
        // "DVD-R" and version "5".
        super( "book type:\\s*(.*),\\s*(.*)" );
    }

    /* Returns a value of: empty (a blank disk), or the book type, e.g. one of CdrecordAtipParser.DVD_RW_TYPES or DVD_R_TYPES */
    String getMediaType()
    {
        if ( !valueFound() )
        {
            return "empty";
        }
        return mMatcher.group( 1 );
    }

    /* Returns a value of: EMPTY, the empty string, or the version of a DVD Writer */
    String getVersion()
    {
        if ( !valueFound() )
        {
            return "EMPTY";
        }
        return mMatcher.group( 2 );
    }
}
