/*
 * Receives a profile collection from a background task and gives the owning list only the profiles
 * in the owner's category. Its other hooks do nothing; subclasses such as DeleteProfileCallback
 * override them.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;

class ProfileCallback
					extends TemplateResultCallback {
			
	final ProfileListPanel owner;
			
		ProfileCallback(ProfileListPanel ref) {
				owner = ref;			
		}
				
		@Override public void handleResult(Object result) {
					
			// The result must be a ProfileIdentifierCollection, or the cast throws.
			final ProfileIdentifierCollection profiles = (ProfileIdentifierCollection) result;
			
			owner.setProfiles(profiles.filterByCategory(owner.category));					
		}

				@Override
				public void handleSuccess(final Object result) { }

				@Override
				public void handleFinally() { }

				@Override
				public void handleException(final Exception e) { }
	}
