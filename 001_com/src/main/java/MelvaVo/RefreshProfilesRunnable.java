/*
 * Applies a new profile collection to the panel. It replaces the model contents, clears the
 * watermark, reselects the active profile through refresh and repaints.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;

/**
  * Runnable causing content change of profile list.
  */
class RefreshProfilesRunnable implements Runnable 
    {
	final ProfileIdentifierCollection profiles;
	final ProfileListPanel owner;

	RefreshProfilesRunnable(ProfileListPanel owner, ProfileIdentifierCollection profiles) 
		{
		this.owner = owner;
		this.profiles = profiles;
		}

	@Override
	public void run() 
        {
        owner.listModel.setProfiles(profiles);
        // Clearing the watermark removes a not-available message once a collection has been
        // applied.
        owner.profileList.setWatermark(null);
        owner.refresh();
        owner.repaint();
        }
    }
