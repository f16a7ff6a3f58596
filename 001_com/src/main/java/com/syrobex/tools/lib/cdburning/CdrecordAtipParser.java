package com.syrobex.tools.lib.cdburning;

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
        return ImmutableList.of( new CdrecordAtipParser$DriverFlags(), new CdrecordAtipParser$SupportedModes(),
                                 new CdrecordAtipParser$DvdBookType(), new CdrecordAtipParser$DvdPhysStart(),
                                 new CdrecordAtipParser$DvdPhysEnd(), new CdrecordAtipParser$DvdFreeBlocks(),
                                 new CdrecordAtipParser$CdrIsErasable(), new CdrecordAtipParser$MediaInfo() );
    }

    static final ImmutableCollection getErrors()
    {
        return ImmutableList.of( new CdrecordAtipParser$NotHasDisk() );
    }

    /**
     * Compared against the book type from CdrecordAtipParser$DvdBookType.getMediaType().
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

}
