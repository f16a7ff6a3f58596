/*
 * Installs a remote profile into the manager. It replaces the mediator for the profile's category,
 * then the roaming template, and then records the profile name for that category under the user
 * name. A backing-store failure goes into slot 0 of the caller's shared array instead of being
 * thrown.
 */
package Viewer.Preferences;

import MelvaVo.RemoteProfileMediator;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;

import java.util.prefs.BackingStoreException;

class ProfileSaveTask implements Runnable {
  final RemoteProfileMediator mediator;
  final BackingStoreException[] errors;
  final RoamingPreferenceManager outer;

  ProfileSaveTask(
      RoamingPreferenceManager outer, RemoteProfileMediator mediator, BackingStoreException[] errors) {
    this.outer = outer;
    this.mediator = mediator;
    this.errors = errors;
  }

  @Override
  public void run() {
    ProfileIdentifier profileId =
        this.mediator.getProfileIdentifier();
    Category category = profileId.getCategory();
    try {
      this.outer.replaceMediator(category, this.mediator);
      // Skipped when replaceMediator throws, because control jumps straight to the catch block.
      this.outer.replaceTemplate(this.mediator.getRoamingTemplate());
    } catch (BackingStoreException e) {
      this.errors[0] = e;
    }
    // Outside the try block, so the category's profile name is recorded whether or not the
    // replacement steps succeeded.
    PreferenceUtils.setProfileForCategory(
        this.outer.userName, profileId.getCategory(), profileId.getProfileName());
  }
}
