/*
 * Menu bar that can shrink to zero size while keeping its menus, and that does not handle key
 * bindings when a text component is the event source. The new size from toggleCollapsed is only
 * picked up on the next layout pass, because the toggle does not revalidate.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JMenuBar;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

class CollapsibleMenuBar extends JMenuBar {
    public boolean collapsed = false;
    private static final Dimension COLLAPSED_SIZE = new Dimension(0, 0);

    public Dimension getPreferredSize() {
        if (collapsed)
            return COLLAPSED_SIZE;
        else
            return super.getPreferredSize();
    }

    public void toggleCollapsed() {
        collapsed = !collapsed;
    }

    /**
     * Returning false for text components lets typed keys reach the text field instead of firing
     * menu accelerators; every other source goes through the normal binding lookup.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        Component target = e.getComponent();
        if (target instanceof JTextComponent) {
            return false;
        }
        else {
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    }
}
