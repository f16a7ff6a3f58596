/*
 * Immutable description of a drop target: the slice under the pointer, its index in the menu, and
 * the drop type.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Util.RadialMenu.PieMenuSlice;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenuRenderer.DropType;

class DropLocation {
    /**
     * Null for noDrop and for an ADD into an empty menu, both of which have index -1.
     */
    private final PieMenuSlice slice;
    private final int index;
    private final DropType type;

    public DropLocation(PieMenuSlice slice, int index, DropType type) {
        this.slice = slice;
        this.index = index;
        this.type = type;
    }

    public PieMenuSlice getSlice() {
        return slice;
    }

    public int getIndex() {
        return index;
    }

    public DropType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Drop Index = " + index + ", Drop type = " + type + " item = " + slice.getElement();
    }
}
