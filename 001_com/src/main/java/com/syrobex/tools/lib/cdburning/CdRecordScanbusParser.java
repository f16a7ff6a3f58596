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
     * parses returns a list of CdRecordScanbusParser.ScsiDevice object for it to be manipulated.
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
            CdRecordScanbusParser.ScsiDevice scsiDevice = (CdRecordScanbusParser.ScsiDevice)iter.next();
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
            ImmutableList evt = ImmutableList.of( new CdRecordScanbusParser.ScsiDevice() );

            while ( line != null )
            {
                DebugUtilities.printDebug( line );
                // match may return null. Only FOUND results count as a device line.
                ValueExtractor ve = ValueExtractor.match( line, evt );
                if ( ( ve != null ) && ( ve.getStatus() == ValueExtractor.EvalResult.FOUND ) )
                {
                    ret.add( (CdRecordScanbusParser.ScsiDevice)ve );
                    evt = ImmutableList.of( new CdRecordScanbusParser.ScsiDevice() );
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

    /**
     * One extractor per scanbus line. Every getter returns null until a line has matched.
     */
    static class ScsiDevice extends ValueExtractor
    {
        ScsiDevice()
        {
            // 0,0,0 0) 'VISIONTE' '3101 CDRW' '1.00' Removable CD-ROM
            // Example scanbus line above. ValueExtractor class is used to get one regex match at a time (line by line).
            // this regex pattern is looking for substrings match in the entire line with capturing groups enclosed in
            // parenthesis....
            super( "\\s(\\d,\\d,\\d)\\s+\\d+\\)\\s'([^']*)'\\s'([^']*)'\\s'([^']*)'\\s(.*)" );
            // \s literal whitespace
            // (\d,\d,\d) Match scsi name -- any digit followed by , followed by any digit followed by , followed by any
            // digit
            // \s whitespace
            // + one or more repetitions
            // \d any digit
            // + one or more repetitions
            // \) literal closed parenthesis
            // \s whitespace
            // ' literal single quote
            // ([^']*) put in group(in this case group 2) and match anything until a quote is matched - Matches vendor info
            // ' literal single quote
            // \s whitespace
            // ' literal single quote
            // ([^']*) put in group(in this case group 3) and match anything until a quote is matched - Matches product Id
            // ' literal single quote
            // \s whitespace
            // ' literal single quote
            // ([^']*) put in group(in this case group 4) and match anything until a quote is matched - Matches product rev
            // number
            // ' literal single quote
            // \s whitespace
            // (.*) get the rest of the line can be several characters or none
        }

        public String getScsiName()
        {
            if ( !valueFound() )
            { // CdRecordScanbusParser contains the code to find this
                return null;
            }

            // For the example line: "0,0,0".
            return getValue( 1 );
        }

        public String getVendorInfo()
        {
            if ( !valueFound() )
            { // CdRecordScanbusParser contains the code to find this
                return null;
            }

            // For the example line: "VISIONTE".
            return getValue( 2 );
        }

        public String getProductId()
        {
            if ( !valueFound() )
            { // CdRecordScanbusParser contains the code to find this
                return null;
            }

            // For the example line: "3101 CDRW".
            return getValue( 3 );
        }

        public String getProductRevision()
        {
            if ( !valueFound() )
            { // CdRecordScanbusParser contains the code to find this
                return null;
            }

            // For the example line: "1.00".
            return getValue( 4 );
        }

        public String getDescription()
        {
            if ( !valueFound() )
            { // CdRecordScanbusParser contains the code to find this
                return null;
            }

            // For the example line: "Removable CD-ROM", the rest of the line.
            return getValue( 5 );
        }

        public String getLabel()
        {
            if ( !valueFound() )
            {
                return null;
            }

            // Vendor and product joined by a space. For the example line this gives "VISIONTE 3101
            // CDRW".
            return getValue( 2 ) + " " + getValue( 3 );
        }
    }
}
