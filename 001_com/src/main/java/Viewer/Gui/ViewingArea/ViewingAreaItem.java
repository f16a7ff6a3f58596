/*
 * Immutable holder tying an id to a component, an icon source, a visibility flag and a listener.
 * Nothing can change after construction.
 */
package Viewer.Gui.ViewingArea;

import javax.swing.JComponent;

public class ViewingAreaItem {
    private final JComponent component;
    private final String itemId;
    private final ViewingAreaListener meta;
    private final IconSource icon;
    private final boolean visible;
    
    public ViewingAreaItem(final String id, final JComponent component, final IconSource icon, final boolean selected, ViewingAreaListener meta) {
        this.itemId = id;
        this.component = component;
        this.icon = icon;
        // The constructor's selected argument is stored as the value isVisible returns.
        this.visible = selected;
        this.meta = meta;
    }

    public IconSource getIcon() {
        return icon;
    }

    public JComponent getComponent() {
        return component;
    }
    
    public String getId() {
        return itemId;
    }

    public ViewingAreaListener getMeta() {
        return meta;
    }

    public boolean isVisible() {
        return visible;
    }
}
