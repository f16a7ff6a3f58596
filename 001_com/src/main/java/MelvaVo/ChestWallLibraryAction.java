/*
 * Toggle action for the chest-wall checkbox: it copies the checkbox state into the shared tab
 * owner and rebuilds every tab from the catalog.
 */
package MelvaVo;

import Viewer.Util.Log;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

class ChestWallLibraryAction extends AbstractAction
{
    final boolean chestWall;
    final StepLibraryTabs owner;

    ChestWallLibraryAction(StepLibraryTabs stepLibraryTabs, String name, boolean chestWall)
    {
        super(name);
        this.owner = stepLibraryTabs;
        this.chestWall = chestWall;
        // Sets Action.SELECTED_KEY, so each toggle button bound to this action starts selected
        // exactly when chestWall is true.
        putValue("SwingSelectedKey", Boolean.valueOf(chestWall));
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The source must be an AbstractButton, such as the JCheckBox built in the header panel,
        // or this cast throws.
        AbstractButton button = (AbstractButton)e.getSource();
        this.owner.useChestWall = button.getModel().isSelected();
        Log.trace("Using chestwall library: " + this.owner.useChestWall);
        // A null map asks the catalog for a fresh tree using only the new chest-wall flag.
        LayoutNode root = this.owner.catalog.createStepDefinition(null, this.owner.useChestWall);
        this.owner.rebuild(root);
    }
}
