/*
 * Click handler for one step thumbnail: on each action it makes that thumbnail's step the
 * selection in the owning tab view's shared selection model.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StepActionListener implements ActionListener
{
    final StepDefinitionView item;
    final StepLibraryTabs owner;

    StepActionListener(StepLibraryTabs stepLibraryTabs, StepDefinitionView item)
    {
        this.owner = stepLibraryTabs;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        this.owner.selectionModel.setSelected(this.item.getStep());
    }
}
