/*
 * Reset button handler: when a profile is selected it shows the reset confirmation and, only on
 * YES_OPTION, starts an asynchronous reset of the profile selected at that moment; otherwise
 * nothing happens.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ResetProfileAction implements ActionListener 
    {
	final ProfileListPanel owner;

	ResetProfileAction(ProfileListPanel owner)
		{
		this.owner = owner;
		}

	@Override
	public void actionPerformed(ActionEvent e) 
        {
        if (owner.getSelectedItem() == null) 
            return;
        if (owner.confirmReset(owner.getSelectedItem()) == JOptionPane.YES_OPTION)
            owner.resetProfile(owner.getSelectedItem().getProfileIdentifier());
        }
    }
