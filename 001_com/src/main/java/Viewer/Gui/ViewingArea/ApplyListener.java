/*
 * Contract for an item that prints onto a Graphics2D and exposes its backing component.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Component;
import java.awt.Graphics2D;

public abstract interface ApplyListener {
    public abstract void print(Graphics2D graphics);

    public abstract Component getComponent();
}
