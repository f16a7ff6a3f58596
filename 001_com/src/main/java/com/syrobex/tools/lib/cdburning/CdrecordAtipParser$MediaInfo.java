package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$MediaInfo extends ValueExtractor
{
    CdrecordAtipParser$MediaInfo()
    {
        // The two entries for [Capacity    Blklen/Sparesz.   Format-type    Type                    ]
        // [ 75726 2048/ 0 0x00 Unformated or Blank Media ]
        super( "^\\s+Capacity\\s+Blklen/Sparesz.\\s+Format-type\\s+Type\\s*",
               "^\\s+(\\d+)\\s+(\\d+)\\s+0x(\\w\\w)\\s+([\\w|\\s]*)" );
    }

    /*
     * This is the capacity of the media, usually in blocks.
     */
    public int getNumberOfBlocks()
    {
        // Like the other getters here, this has no valueFound check and needs a successful match.
        return Integer.parseInt( mMatcher.group( 1 ) );
    }

    /*
     * In bytes.
     */
    public int getBlockSize()
    {
        return Integer.parseInt( mMatcher.group( 2 ) );
    }

    /*
     * Number of bytes on the media.
     */
    public long getCapacity()
    {
        // Widened to long before multiplying. 2295104 blocks x 2048 bytes = 4700372992, which
        // exceeds the int range.
        return (long)getNumberOfBlocks() * getBlockSize();
    }

    /*
     * Format type as reported by cdrecord, parsed from hexadecimal.
     */
    public int getFormatType()
    {
        // Only the two hex digits after "0x" are captured, so "0x26" gives 38.
        return Integer.parseInt( mMatcher.group( 3 ), 16 );
    }

    /*
     * Human readable version of the format type.
     */
    public String getFormatMessage()
    {
        return mMatcher.group( 4 );
    }

    /*
     * Whether or not the media is blank.
     */
    public boolean isBlank()
    {
        return isBlank( getFormatMessage() );
    }

    /*
     * Whether or not the media seems formatted.
     */
    public boolean isFormatted()
    {
        return isFormatted( getFormatMessage() );
    }

    /**
     * Returns true if the provided string matches the output of CdRecord when the media is blank.
     */
    public static boolean isBlank( String formatMessage )
    {
        // The misspelling "Unformated" is part of the text matched. A new extractor is built on
        // each call.
        return ( ( new ValueExtractor( "Unformated or Blank Media" ) ).evaluate( formatMessage ) == ValueExtractor$EvalResult.FOUND );
    }

    /**
     * Returns true if the provided string matches the output of CdRecord when the media has been formatted.
     */
    public static boolean isFormatted( String formatMessage )
    {
        return ( ( new ValueExtractor( "Formatted Media" ) ).evaluate( formatMessage ) == ValueExtractor$EvalResult.FOUND );
    }
}
