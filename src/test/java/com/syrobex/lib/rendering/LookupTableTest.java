/*
 * Checks LookupTable's forward lookup with clamping at both ends, and its inverse lookup across
 * runs of equal outputs, gaps and a decreasing table.
 */
package com.syrobex.lib.rendering;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.imaging.transform.TransformException;

import org.junit.Test;

public class LookupTableTest {

    /**
     * Five entries for inputs 100 to 104; the second argument is the first input, as the lookups
     * of 101 and 500 below show.
     */
    private final LookupTable mTable = new LookupTable(new int[] {0, 10, 10, 10, 40}, 100);

    @Test
    public void inputsOutsideTheTableUseTheNearestEntry() {
        assertEquals(0, mTable.lookup(50));
        assertEquals(10, mTable.lookup(101));
        assertEquals(40, mTable.lookup(500));
    }

    @Test
    public void inverseLookupFindsTheNearestInputOrTheMiddleOfARun() throws TransformException {
        // Output 10 is the run at inputs 101 to 103, so its middle, 102, is returned. Output 20 is
        // nearer 10 than 40 and gives 103, 30 is nearer 40 and gives 104, and 99, beyond the top,
        // gives the last input, 104.
        assertEquals(102, mTable.inverseLookup(10));
        assertEquals(103, mTable.inverseLookup(20));
        assertEquals(104, mTable.inverseLookup(30));
        assertEquals(104, mTable.inverseLookup(99));
    }

    @Test(expected = TransformException.class)
    public void aTableThatGoesDownCannotBeInverted() throws TransformException {
        // Entries 5 then 3 go down, so no inverse exists and the call must throw.
        new LookupTable(new int[] {5, 3}, 0).inverseLookup(4);
    }
}
