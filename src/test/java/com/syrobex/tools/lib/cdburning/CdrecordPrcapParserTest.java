/*
 * Feeds two Profile lines to the cdrecord capability parser. It checks that a DVD-RW profile is
 * not taken for a shorter name with the same start, that the "(current)" marker is read, and that
 * profiles keep their input order.
 */
package com.syrobex.tools.lib.cdburning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Vector;

import org.junit.Test;

public class CdrecordPrcapParserTest
{
    @Test
    public void longerProfileNameIsNotTakenForItsPrefix() throws Exception
    {
        // Only the first reader carries profile lines, and the second is empty. The space after
        // CD-ROM checks that trailing padding still maps to the right type.
        Vector found = CdrecordPrcapParser.getDriveProfiles(
            new StringReader("Profile: DVD-RW (current)\nProfile: CD-ROM \n"), new StringReader(""));

        assertEquals(2, found.size());
        CdrecordPrcapParser.DriveProfile rewritable = (CdrecordPrcapParser.DriveProfile) found.get(0);
        assertEquals(OpticalMedia.OpticalMediaType.DVD_MINUS_RW, rewritable.getType());
        assertTrue(rewritable.isCurrent());
        assertEquals(OpticalMedia.OpticalMediaType.CD_ROM, ((CdrecordPrcapParser.DriveProfile) found.get(1)).getType());
    }
}
