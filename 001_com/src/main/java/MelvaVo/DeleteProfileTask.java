/*
 * Background task that deletes one profile through the owner's manager. It returns null because a
 * delete gives the callback no value.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;

class DeleteProfileTask extends TaskCallableBase {
		final ProfileIdentifier profileIdentifier;
		final ProfileListPanel owner;
		
		DeleteProfileTask(ProfileListPanel ref, ProfileIdentifier id) {
			super();
			owner = ref;
			profileIdentifier = id;
		}
		
		@Override public Object call() throws Exception {
			owner.manager.deleteProfile(profileIdentifier);
			return null;
		}
	}
