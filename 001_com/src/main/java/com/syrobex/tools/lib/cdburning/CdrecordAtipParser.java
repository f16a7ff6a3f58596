package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.Lists;
import java.util.List;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.Reader;
import java.util.Collection;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class CdrecordAtipParser
{

    /**
     * Builds new extractors on every call. They hold match state in mMatcher, so sharing instances
     * would mix results from separate parses.
     */
    static final ImmutableCollection getMediaFeatures()
    {
        return ImmutableList.of( new CdrecordAtipParser.DriverFlags(), new CdrecordAtipParser.SupportedModes(),
                                 new CdrecordAtipParser.DvdBookType(), new CdrecordAtipParser.DvdPhysStart(),
                                 new CdrecordAtipParser.DvdPhysEnd(), new CdrecordAtipParser.DvdFreeBlocks(),
                                 new CdrecordAtipParser.CdrIsErasable(), new CdrecordAtipParser.MediaInfo() );
    }

    static final ImmutableCollection getErrors()
    {
        return ImmutableList.of( new CdrecordAtipParser.NotHasDisk() );
    }

    /**
     * Compared against the book type from CdrecordAtipParser.DvdBookType.getMediaType().
     */
    final static ImmutableSet DVD_RW_TYPES = ImmutableSet.of( "DVD-RAM", "DVD-RW", "DVD+RW" );
    final static ImmutableSet DVD_R_TYPES = ImmutableSet.of( "DVD-R", "DVD-R/DL", "DVD+R", "DVD+R/DL" );

    /**
     * Parses the media output of cdrecord against the media features, and its error output (on another thread)
     * against the known errors.
     * 
     * Warning : This can cost a lot to execute, so it should be called once, and the result stored.
     * 
     * @return A vector of the ValueExtractor objects found in both outputs
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public static Vector parse( Reader mediaReader, final Reader errorReader ) throws InterruptedException,
            ExecutionException
    {

        // The error output is parsed on another thread at the same time. A process that blocks
        // writing its error stream therefore cannot stall reading of the media output.
        Callable errorCallable = new Callable()
        {
            public Vector call()
            {
                return ValueExtractor.parse( errorReader, getErrors() );
            }
        };
        Future errorFuture = CallableUtilities.getUnderlyingThreadCache().submit( errorCallable );
        Vector result = ValueExtractor.parse( mediaReader, getMediaFeatures() );
        // get() blocks until error parsing ends, and surfaces its failures as ExecutionException.
        // Media matches come first in the result, then errors.
        result.addAll( (Collection)errorFuture.get() );
        return result;
    }

    static class CdrIsErasable extends ValueExtractor
    {
        CdrIsErasable()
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

    static class DriverFlags extends CdrecordAtipParser.Flags
    {
        public DriverFlags()
        {
            // Reads up to six flag words, separated by at most one whitespace character each. Words
            // past the sixth are ignored.
            super( "^Driver flags\\s+:\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?" );
        }

        // Driver flags : [optional MMC-3 SecurDisc] [optional MMC-3 OSS] [optional MMC-3 DVD-R/-RW write preformatted]
        // [optional DVD-R write preformatted] [optional MMC-3 DVD+RW] [optional MMC-3 DVD-RAM]
    }

    static class DvdBookType extends ValueExtractor
    {
        DvdBookType()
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

    static class DvdFreeBlocks extends ValueExtractor
    {

        DvdFreeBlocks()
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

    static class DvdPhysEnd extends ValueExtractor
    {

        DvdPhysEnd()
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

    static class DvdPhysStart extends ValueExtractor
    {

        DvdPhysStart()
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

    static class Flags extends ValueExtractor
    {
        public Flags( String regex )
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

    static class MediaInfo extends ValueExtractor
    {
        MediaInfo()
        {
            // The two entries for [Capacity    Blklen/Sparesz.   Format-type    Type                    ]
            // [ 75726 2048/ 0 0x00 Unformated or Blank Media ]
            super( "^\\s+Capacity\\s+Blklen/Sparesz.\\s+Format-type\\s+Type\\s*",
                   "^\\s+(\\d+)\\s+(\\d+)(?:/\\s*\\d+)?\\s+0x(\\w\\w)\\s+([\\w|\\s]*)" );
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
            return ( ( new ValueExtractor( "Unformated or Blank Media" ) ).evaluate( formatMessage ) == ValueExtractor.EvalResult.FOUND );
        }

        /**
         * Returns true if the provided string matches the output of CdRecord when the media has been formatted.
         */
        public static boolean isFormatted( String formatMessage )
        {
            return ( ( new ValueExtractor( "Formatted Media" ) ).evaluate( formatMessage ) == ValueExtractor.EvalResult.FOUND );
        }
    }

    static class NotHasDisk extends ValueExtractor
    {
        public NotHasDisk()
        {
            // Checked only against the error stream, through getErrors(). Example: "cdrecord: No disk
            // / Wrong disk!".
            super( "cdrecord:\\s+No\\sdisk\\s+/\\s+Wrong disk!" );
        }

        boolean noDisk()
        {
            return valueFound();
        }
    }

    static class SupportedModes extends CdrecordAtipParser.Flags
    {
        public SupportedModes()
        {
            // Reads up to five mode words. "Supported modes: TAO PACKET SAO" gives {TAO, PACKET, SAO}.
            super( "^Supported modes:\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?" );
        }
    }
}
