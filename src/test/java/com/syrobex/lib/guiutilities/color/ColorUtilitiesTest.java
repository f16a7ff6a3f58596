/*
 * Checks ColorUtilities.parseColor on comma lists of three or four components, with spaces
 * allowed, and on #RRGGBB hex. It must throw ColorFormatException for a component above 255 and
 * for a colour name.
 */
package com.syrobex.lib.guiutilities.color;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

/**
 * Reading the colour texts of theme files and control file priority colours.
 */
public class ColorUtilitiesTest {

    @Test
    public void readsRgbListsAndHexColours() throws ColorFormatException {
        assertEquals(new Color(10, 20, 30), ColorUtilities.parseColor(" 10, 20 ,30 "));
        // A fourth number becomes the alpha component.
        assertEquals(new Color(10, 20, 30, 40), ColorUtilities.parseColor("10,20,30,40"));
        assertEquals(new Color(0xFF8000), ColorUtilities.parseColor("#FF8000"));
    }

    @Test(expected = ColorFormatException.class)
    public void refusesComponentsOutOfRange() throws ColorFormatException {
        ColorUtilities.parseColor("10,20,300");
    }

    @Test(expected = ColorFormatException.class)
    public void refusesTextThatIsNoColour() throws ColorFormatException {
        ColorUtilities.parseColor("red");
    }
}
