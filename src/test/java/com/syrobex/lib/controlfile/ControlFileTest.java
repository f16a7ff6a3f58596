/*
 * Reads control files from in-memory text and checks section lookup, the typed getters and their
 * failures. Section names are matched without regard to case, but their stored spelling is kept.
 * The getters differ in what they do with a value they cannot read: throw, fall back to a default,
 * or return false.
 */
package com.syrobex.lib.controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class ControlFileTest
{
    private static ControlFile read(String text) throws ControlFileException
    {
        ControlFile file = new ControlFile(new ByteArrayInputStream(text.getBytes()), "test.cfg");
        file.Read();
        return file;
    }

    @Test
    public void readsSectionsWhateverTheirCase() throws Exception
    {
        // The text covers a comment line, spaces around the equals sign, and an empty entry
        // between commas.
        ControlFile file = read("# comment\n[MelvaVo]\nport = 104\ntracks=a, b,,c\n[Other]\nflag=yes\n");
        assertEquals(104, file.GetIntValue("MELVAVO", "port"));
        // The empty entry between b and c is dropped and the spaces are trimmed, leaving three
        // values.
        assertEquals(Arrays.asList("a", "b", "c"), file.GetValueArray("melvavo", "tracks", ","));
        assertTrue(file.GetBooleanValue("Other", "flag"));
        assertNull(file.GetValue("Other", "missing"));
        // The prefix is matched without regard to case, but the section comes back spelled as
        // written.
        assertEquals(Arrays.asList("MelvaVo"), file.GetSectionsStartingWith("mel"));
    }

    @Test
    public void missingOrBadValuesFailOrFallBack() throws Exception
    {
        ControlFile file = read("[S]\nn=x\nb=maybe\n");
        // x is not an integer, so getInt returns the given default 7.
        assertEquals(7, file.getInt("S", "n", 7));
        // maybe is neither true nor false; getBoolean answers false, while requireBoolean below
        // throws.
        assertFalse(file.getBoolean("S", "b"));
        try
        {
            // An absent key makes GetIntValue throw NumberFormatException rather than
            // ControlFileException.
            file.GetIntValue("S", "missing");
            fail();
        }
        catch (NumberFormatException expected)
        {
        }
        try
        {
            file.requireBoolean("S", "b");
            fail();
        }
        catch (ControlFileException expected)
        {
        }
        try
        {
            // One absent key is enough to fail, even though n is present.
            file.requireKeysSet("S", new String[] { "n", "absent" });
            fail();
        }
        catch (ControlFileException expected)
        {
        }
    }

    @Test(expected = ControlFileException.class)
    public void lineOutsideASectionIsMalformed() throws Exception
    {
        // A key before any section header makes Read throw.
        read("key=value\n");
    }
}
