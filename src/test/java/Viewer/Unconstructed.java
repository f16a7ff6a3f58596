package Viewer;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The viewer's frames, viewing areas, views and menus are Swing parts a headless run cannot build:
 * the tests allocate them without their constructors and give them only what the code under test reads.
 */
public final class Unconstructed
{
    private Unconstructed()
    {
    }

    public static Object allocate(Class type) throws Exception
    {
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        return ((Unsafe) unsafe.get(null)).allocateInstance(type);
    }

    /** Gives a field of an allocated object, declared by type, the value the code under test reads. */
    public static void set(Class type, Object target, String name, Object value) throws Exception
    {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
