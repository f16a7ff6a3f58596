/*
 * Delete button handler: when a profile is selected it asks for confirmation, and only a
 * YES_OPTION answer starts an asynchronous delete through the panel; with no selection it does
 * nothing.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class DeleteProfileAction implements ActionListener
    {
	final ProfileListPanel owner;

	DeleteProfileAction(ProfileListPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void actionPerformed(ActionEvent e)
        {
        if (owner.getSelectedItem() == null)
            return;
        // getSelectedItem is read again after the dialog, so the profile deleted is the one
        // selected when the answer comes back.
        if (owner.confirmDelete(owner.getSelectedItem()) == JOptionPane.YES_OPTION)
            owner.deleteProfile(owner.getSelectedItem().getProfileIdentifier());
        }
    }
