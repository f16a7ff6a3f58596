/*
 * Vetoes radio selections the context's isAllowedChange refuses by reselecting the previous
 * button. Changes made through selectModel, and a selection with no earlier deselection, pass
 * without a check.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;

import javax.swing.ButtonModel;

class ExclusiveAccessItemListener extends RadioSelectionListener
{
    final AccessLevelPanel outer2;

    ExclusiveAccessItemListener(AccessLevelPanel outer)
    {
        super(outer);
        outer2 = outer;
    }

    @Override
    protected void onSelectionChanged(ButtonModel oldSelection, ButtonModel newSelection)
    {
        AccessLevel oldLevel = null;
        if (oldSelection != null)
        {
            oldLevel = outer2.modelLevel(oldSelection);
        }

        AccessLevel newLevel = outer2.modelLevel(newSelection);
        if (!outer2.suppressSelection && (oldLevel != null))
        {
            boolean disallowed = !outer2.context.isAllowedChange(oldLevel, newLevel);
            if (disallowed)
            {
                // The revert goes through selectModel, so the events it fires are not checked
                // again.
                outer2.selectModel(oldSelection);
            }
        }
    }
}
