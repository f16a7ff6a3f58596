/*
 * Checks that StringSplit.split keeps items untrimmed and empty by default, returns an empty list
 * for null input, trims and drops empty items on request, and accepts separators of several
 * characters.
 */
package StringUtilities;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StringSplitTest
{
    @Test
    public void keepsItemsAsTheyAreByDefault()
    {
        assertEquals(Arrays.asList("a", "", " b"), StringSplit.split("a|| b", "|"));
        // Null input gives an empty list, not null or an exception.
        assertEquals(Collections.emptyList(), StringSplit.split(null, ","));
    }

    @Test
    public void trimsAndDropsEmptyItemsWhenAsked()
    {
        assertEquals(Arrays.asList("CT", "MR"), StringSplit.split(" CT , ,MR,", ",", true, true));
        // The leading "/" would give an empty first item, which the drop flag removes.
        assertEquals(Arrays.asList("a", "b"), StringSplit.split("/a/b", "/", true, true));
    }

    @Test
    public void splitsAtMultiCharacterSeparators()
    {
        assertEquals(Arrays.asList("x", "y", "z"), StringSplit.split("x::y::z", "::"));
    }
}
