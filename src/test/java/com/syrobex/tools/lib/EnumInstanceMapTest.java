/*
 * Checks how type-safe enumeration values are registered and found by name. EnumInstanceMap maps
 * names to the instances declared as constants, in declaration order. TypeSafeEnum.fromString
 * returns the declared instance for a known name; for an unknown name it returns a new value that
 * is neither canonical nor registered. Two nested enums are used so that one of them can be asked
 * for before its class has been initialized.
 */
package com.syrobex.tools.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.ArrayList;

import org.junit.Test;

public class EnumInstanceMapTest
{
    /** A type-safe enumeration as the product declares them. */
    static final class Colour extends TypeSafeEnum
    {
        /**
         * Declaration order sets registration order, and a test below expects the keys as red,
         * then blue.
         */
        static final Colour RED = new Colour("red");
        static final Colour BLUE = new Colour("blue");

        private Colour(String name)
        {
            super(name);
        }
    }

    /** Not loaded before fromString is asked for one of its values. */
    static final class Size extends TypeSafeEnum
    {
        /**
         * Only the first test touches Size, and it passes the class literal first. A class literal
         * does not run these initializers.
         */
        static final Size SMALL = new Size("small");
        static final Size LARGE = new Size("large");

        private Size(String name)
        {
            super(name);
        }
    }

    @Test
    public void fromStringOnAClassNotYetLoadedGivesTheCanonicalValue()
    {
        // Size.class does not initialize Size. So getting the very SMALL instance back shows that
        // fromString itself caused the constants to be created and registered.
        TypeSafeEnum small = TypeSafeEnum.fromString(Size.class, "small");
        assertSame(Size.SMALL, small);
    }

    @Test
    public void canonicalInstancesAreFoundByNameInRegistrationOrder()
    {
        assertSame(Colour.RED, EnumInstanceMap.lookup(Colour.class, "red"));
        // An unknown name yields null rather than an exception.
        assertNull(EnumInstanceMap.lookup(Colour.class, "green"));
        assertEquals("blue", EnumInstanceMap.toString(Colour.BLUE));
        assertEquals(Arrays.asList("red", "blue"), new ArrayList(EnumInstanceMap.getInstanceMap(Colour.class).keySet()));
    }

    @Test
    public void valuesMadeFromStringsAreNotCanonical()
    {
        assertSame(Colour.RED, TypeSafeEnum.fromString(Colour.class, "red"));
        // "green" is not a constant, so a fresh value is made. The lookup at the end shows that
        // making it did not register it.
        TypeSafeEnum green = TypeSafeEnum.fromString(Colour.class, "green");
        assertFalse(green.isCannonical());
        assertTrue(Colour.RED.isCannonical());
        assertNull(EnumInstanceMap.lookup(Colour.class, "green"));
    }
}
