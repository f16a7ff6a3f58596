/*
 * Use Profile button handler: when a profile is selected it starts asynchronous activation of that
 * profile through the panel; with nothing selected the click is ignored.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UseProfileAction implements ActionListener
    {
	final ProfileListPanel owner;

	UseProfileAction(ProfileListPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void actionPerformed(ActionEvent e)
        {
        if (owner.getSelectedItem() == null)
            return;
        owner.activateProfile(owner.getSelectedItem().getProfileIdentifier());
        }
    }
