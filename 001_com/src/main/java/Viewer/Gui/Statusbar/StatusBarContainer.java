package Viewer.Gui.Statusbar;

import java.util.List;

import javax.swing.JComponent;

/**
 * Statusbar container.
 */
public interface StatusBarContainer {

    /**
     * Adds the list of items to the container.
     *
     * @param items items
     */
    public void addItems(List items);

    /**
     * Adds the specified component to the container.
     *
     * @param component component
     */
    public void addComponent(JComponent component);

    /**
     * Resets the container.
     */
    public void reset();
}
