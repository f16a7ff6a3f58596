/*
 * Background task for the panel's activate operation. ProfileListPanel.activateProfile pairs it
 * with ActivateProfileCallback and hands both to the refresh controller.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;

/**
  * Task to asynchronously activate given profile.
  */
class ActivateProfileTask extends TaskCallableBase
    {
	final ProfileIdentifier identifier;
	final ProfileListPanel owner;

	ActivateProfileTask(ProfileListPanel owner, ProfileIdentifier identifier)
		{
		this.owner = owner;
		this.identifier = identifier;
		}

	@Override
	public Object call() throws Exception
        {
        // Failures leave call as exceptions; success yields null.
        owner.manager.activateProfile(identifier);
        return null;
        }
    }
