/*
 * Calls stopEditing on the owning panel's tree controller each time the panel component is hidden.
 */
package MelvaVo;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelVisibilityListener extends ComponentAdapter {

    final ResetShortcutsPanel owner;

    PanelVisibilityListener(ResetShortcutsPanel resetShortcutsPanel) {
        owner = resetShortcutsPanel;
    }

    public void componentHidden(ComponentEvent event) {
        owner.treePanel.stopEditing();
    }
}
