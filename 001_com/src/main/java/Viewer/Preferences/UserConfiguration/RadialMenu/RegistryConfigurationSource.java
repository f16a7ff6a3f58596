/*
 * Converts between stored configurations, whose items are action id strings, and editor
 * configurations, whose items are ActionDescriptors, using the action registry for lookup.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import DataStructures.CollectionUtilities;

import MelvaVo.PatientMenuBuilder;

import Viewer.Util.LogicalModality;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;

import java.util.LinkedHashSet;
import java.util.List;

public class RegistryConfigurationSource implements ConfigurationSource {

	private final static Function actionIdFunction = new ActionIdFunction();

	private final ConfigurationStore store;
	private final ActionRegistry registry;

	public RegistryConfigurationSource(ActionRegistry registry, ConfigurationStore store) {
		this.registry = registry;
		this.store = store;
	}

	@Override
	public RadialMenuConfiguration getConfiguration(LogicalModality modality) {
		RadialMenuConfiguration storedConfiguration = store.getConfiguration(modality);

		RadialMenuConfiguration radialMenuConfiguration = RadialMenuConfiguration.empty(modality);
		// Stored items are cast to String. Ids the registry does not know are skipped without
		// notice, so a stored ["ZOOM", "X"] with X unregistered yields a menu holding only the
		// ZOOM descriptor.
		for (String actionId : (LinkedHashSet<String>) storedConfiguration.getItems()) {
			// The patient menu action is resolved by id to its constant directly rather than
			// through the registry.
			if(PatientMenuBuilder.MENU_ACTION.getActionId().equals(actionId)){
				radialMenuConfiguration = radialMenuConfiguration.withItems(PatientMenuBuilder.MENU_ACTION);
			}
			else if (registry.isRegistered(actionId)) {
				ActionDescriptor descriptor = registry.getActionDescriptor(actionId);
				radialMenuConfiguration = radialMenuConfiguration.withItems(descriptor);
			}
		}
		return radialMenuConfiguration;
	}

	@Override
	public void setConfiguration(LogicalModality modality, RadialMenuConfiguration configuration) {
		// Maps the items to their action ids in order, which casts each item to ActionDescriptor.
		List actions = CollectionUtilities.collect(Lists.newArrayList(configuration.getItems()),
				actionIdFunction);
		store.setConfiguration(RadialMenuConfiguration.empty(modality).withItems(actions));
	}
}
