/*
 * When the user left-clicks whatever this listener is attached to, keyboard focus moves to a
 * chosen component, as long as that component is enabled.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class FocusOnClickListener extends MouseAdapter {

    final Component componentToFocus;

    FocusOnClickListener(Component componentToFocus) {
        this.componentToFocus = componentToFocus;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            if (componentToFocus.isEnabled()) {
                GuiUtilities.forceFocus(componentToFocus);
            }
        }
    }

}
