package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class for parsing command line output (wrapper "cdrecord -scanbus") into set objects
 */
public class CdRecordScanbusParser
{
    /**
     * parses returns a list of CdRecordScanbusParser$ScsiDevice object for it to be manipulated.
     * 
     * @param input
     *            a Reader over the output of the "cdrecord -scanbus" command, one device per line.
     */
    public static Vector getScsiDevices( Reader input )
    {
        // Keeps only devices whose line matched and produced a SCSI name. Lines that do not match
        // are dropped.
        Vector scsiDeviceVector = new Vector();

        Vector parsed = parse( input );
        for ( Iterator iter = parsed.iterator(); iter.hasNext(); )
        {
            CdRecordScanbusParser$ScsiDevice scsiDevice = (CdRecordScanbusParser$ScsiDevice)iter.next();
            if ( scsiDevice == null )
            {
                continue;
            }

            if ( scsiDevice.getScsiName() == null )
            {
                continue;
            }

            scsiDeviceVector.add( scsiDevice );
        }

        return scsiDeviceVector;
    }

    private static Vector parse( Reader input )
    {
        Vector ret = new Vector();
        try
        {
            BufferedReader bufferedReader = new BufferedReader( input );
            String line = bufferedReader.readLine();
            // The matched extractor object itself is added to the result, so a new one must
            // replace it before the next line is read.
            ImmutableList evt = ImmutableList.of( new CdRecordScanbusParser$ScsiDevice() );

            while ( line != null )
            {
                DebugUtilities.printDebug( line );
                // match may return null. Only FOUND results count as a device line.
                ValueExtractor ve = ValueExtractor.match( line, evt );
                if ( ( ve != null ) && ( ve.getStatus() == ValueExtractor$EvalResult.FOUND ) )
                {
                    ret.add( (CdRecordScanbusParser$ScsiDevice)ve );
                    evt = ImmutableList.of( new CdRecordScanbusParser$ScsiDevice() );
                }
                line = bufferedReader.readLine();
            }
        }
        catch ( IOException e )
        {
            DebugUtilities.printException( "Exception caught while parsing output of 'cdrecord -scanbus'", e );
        }

        return ret;
    }

}
