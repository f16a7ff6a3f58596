/*
 * Closed set of two loop modes, BOUNCE being the default, looked up by their internal name.
 */
package MelvaVo;

import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.localization.LocalizedObject;

import java.util.Map;

public final class LoopMode implements LocalizedObject
{
    public static final LoopMode LOOP = new LoopMode("Loop", "Loop"); // TODO localize

    public static final LoopMode BOUNCE = new LoopMode("Bounce", "Bounce");

    public static final LoopMode DEFAULT = BOUNCE;

    /**
     * Insertion order is kept, so VALUES lists LOOP then BOUNCE.
     */
    private static Map BY_NAME = Maps.newLinkedHashMap();

    static {
        BY_NAME.put(LOOP.getName(), LOOP);
        BY_NAME.put(BOUNCE.getName(), BOUNCE);
    }

    /**
     * Must stay after the static block, since static initializers run in textual order and an
     * earlier position would yield an empty array.
     */
    public static final LoopMode[] VALUES = (LoopMode[])BY_NAME.values().toArray(new LoopMode[0]);

    public static LoopMode fromName(String name)
    {
        // Unknown names return null.
        return (LoopMode)BY_NAME.get(name);
    }


    private final String name;

    private final String uiName;

    private LoopMode(String name, String uiName)
    {
        this.name = name;
        this.uiName = uiName;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public String getUiString()
    {
        return uiName;
    }
}
