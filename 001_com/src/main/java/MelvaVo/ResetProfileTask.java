/*
 * Background task for the panel's reset operation. It runs the manager's checkProfile for the
 * stored identifier and is paired with ResetProfileCallback.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;

/**
  * Task to asynchronously reset given profile.
  */
class ResetProfileTask extends TaskCallableBase
    {
	final ProfileIdentifier identifier;
	final ProfileListPanel owner;

	ResetProfileTask(ProfileListPanel owner, ProfileIdentifier identifier)
		{
		this.owner = owner;
		this.identifier = identifier;
		}

	@Override
	public Object call() throws Exception
        {
        // call returns null whatever checkProfile does; failures reach the callback only as
        // exceptions.
        owner.manager.checkProfile(identifier);
        return null;
        }
    }
