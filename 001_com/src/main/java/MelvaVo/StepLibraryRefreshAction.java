/*
 * Refresh button action: it rebuilds every tab from a fresh catalog tree, using a null state map
 * and the owner's current chest-wall flag.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepLibraryRefreshAction extends AbstractAction
{
    final StepLibraryTabs owner;

    StepLibraryRefreshAction(StepLibraryTabs stepLibraryTabs, String name)
    {
        super(name);

        this.owner = stepLibraryTabs;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        LayoutNode root = this.owner.catalog.createStepDefinition(null, this.owner.useChestWall);
        this.owner.rebuild(root);
    }
}
