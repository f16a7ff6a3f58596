/*
 * Turns a radio group's DESELECTED then SELECTED item-event pair into one old-to-new callback. The
 * deselected button's model is remembered and passed along with the next selected one. Before any
 * deselection the old model is null.
 */
package Viewer.TeachingFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonModel;
import javax.swing.JRadioButton;

abstract class RadioSelectionListener implements ItemListener
{
    private ButtonModel previouslySelected;
    final AccessLevelPanel outer;

    RadioSelectionListener(AccessLevelPanel outer)
    {
        this.outer = outer;
        previouslySelected = null;
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        ButtonModel selection = ((JRadioButton) event.getSource()).getModel();
        if (event.getStateChange() == ItemEvent.DESELECTED)
        {
            previouslySelected = selection;
        }
        else
        {
            onSelectionChanged(previouslySelected, selection);
        }
    }

    protected abstract void onSelectionChanged(ButtonModel oldSelection, ButtonModel newSelection);
}
