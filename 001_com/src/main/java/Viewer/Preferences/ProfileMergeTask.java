/*
 * Captures a profile identifier, a template resolver and an event dispatcher, so that activating
 * that profile through the manager's static helper can be scheduled as a Runnable. The task keeps
 * no state of its own beyond these four references.
 */
package Viewer.Preferences;

import GuiUtilities.Event.EventDispatcher;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;

final class ProfileMergeTask implements Runnable {
  final RoamingPreferenceManager outer;
  final ProfileIdentifier identifier;
  final RoamingTemplateResolver listener;
  final EventDispatcher dispatcher;

  ProfileMergeTask(
      RoamingPreferenceManager outer,
      ProfileIdentifier identifier,
      RoamingTemplateResolver listener,
      EventDispatcher dispatcher) {
    this.outer = outer;
    this.identifier = identifier;
    this.listener = listener;
    this.dispatcher = dispatcher;
  }

  @Override
  public void run() {
    RoamingPreferenceManager.activateProfile(
        this.outer, this.identifier, this.listener, this.dispatcher);
  }
}
