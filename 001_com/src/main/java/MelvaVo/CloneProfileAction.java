/*
 * Clone button handler: when a profile is selected it opens the panel's clone dialog for that
 * profile and its template; with no selection the click does nothing.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloneProfileAction implements ActionListener
    {
	final ProfileListPanel owner;

	CloneProfileAction(ProfileListPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void actionPerformed(ActionEvent e) 
        {
        if (owner.getSelectedItem() == null) 
            return;
        // The template identifier can be null, as confirmReset's check shows; it is passed on
        // unchanged.
        owner.showCloneDialog(owner.getSelectedItem().getProfileIdentifier(), owner.getSelectedItem().getTemplateIdentifier());
        }
    }
