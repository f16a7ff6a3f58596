package com.syrobex.viewer.layout.protocol;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * A step built from a study's series lays them out in rows of one comparison: three series fill a
 * row of two and a row of one, five a row of four and a row of one, with no empty views.
 */
public class AbstractProtocolBuilderTest {

    @Test
    public void oddSeriesCountsFillRowsWithoutEmptyViews() {
        assertEquals(Arrays.asList(2, 1), AbstractProtocolBuilder.computeRowSizes(3, 1));
        assertEquals(Arrays.asList(4, 1), AbstractProtocolBuilder.computeRowSizes(5, 1));
    }
}
