/*
 * Read-only ActionTree of tools drawn with RadialMenuCellRenderer, with a TreeCursorListener for
 * mouse motion and a TreeEnterListener for mouse events.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import MelvaVo.ActionTree;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ToolList extends ActionTree {
    public ToolList(final ActionTreeModel model) {
        super(model);
        setEditable(false);
        setCellRenderer(new RadialMenuCellRenderer());
        addMouseMotionListener(installMouseListeners());
        addMouseListener(createMouseListener());
    }

    /**
     * Only creates the listener; the constructor attaches it.
     */
    private MouseMotionListener installMouseListeners() {
        return new TreeCursorListener(this);
    }

    private MouseListener createMouseListener() {
        return new TreeEnterListener(this);
    }
}
