/*
 * Orders frame extender factories by name, ignoring case; compare casts both arguments, so any
 * other object type throws ClassCastException.
 */
package Viewer.Feature;

import java.util.Comparator;

/**
 * Compares FrameExtenderFactory objects by name.
 */
final class ExtenderNameComparator implements Comparator
{
    public int compareNames(FrameExtenderFactory factory1, FrameExtenderFactory factory2)
    {
        return factory1.getName().compareToIgnoreCase(factory2.getName());
    }


    @Override
    public int compare(Object factory1, Object factory2)
    {
        return compareNames((FrameExtenderFactory)factory1, (FrameExtenderFactory)factory2);
    }
}
