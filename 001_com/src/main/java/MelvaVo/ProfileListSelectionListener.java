/*
 * Keeps the profile buttons in line with the list selection by passing the panel's selected item,
 * or null, to updateButtons.
 */
package MelvaVo;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
   Listener for list selection changes 
 */
class ProfileListSelectionListener implements ListSelectionListener
    {
	final ProfileListPanel owner;

	ProfileListSelectionListener(ProfileListPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void valueChanged(ListSelectionEvent e)
        {
        // Intermediate events are skipped while a selection change is still in progress, so the
        // buttons update once per change.
        if (e.getValueIsAdjusting())
            return;
        owner.updateButtons(owner.getSelectedItem());
        }
    }
