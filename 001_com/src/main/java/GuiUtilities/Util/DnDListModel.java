package GuiUtilities.Util;

import javax.swing.DefaultListModel;

/**
 * This is a specialized JList model, providing the ability to swap
 * items that have been dragged into and within a list.
 *
 */
public class DnDListModel extends DefaultListModel {

    /**
     * Inserts an object after the given index.  A -1 index represents
     * a drop at the end of the list.
     *
     * @param index an <code>int</code> value
     * @param o an <code>Object</code> value
     */
    public void insertItem(int index, Object o) {
        // -1 appends, since locationToIndex gives -1 only for an empty list.
        if (index == -1) {
            addElement(o);
        } else {
            insertElementAt(o, index + 1);
        }

        // Notifies over the whole list, because the insert shifts every later index.
        fireContentsChanged(this, 0, getSize() - 1);
    }

    /**
     * Moves the object at one index to another index.
     * @param index the target index
     * @param from the index of the object to move
     */
    public void swap(int index, int from) {
        // The item is removed before it is inserted, so index counts positions after the removal;
        // moving from 1 to 3 leaves the item at position 3 of the shortened list.
        Object o = get(from);
        remove(from);
        
        insertElementAt(o, index);
        fireContentsChanged(this, 0, getSize() - 1);
    }
}
