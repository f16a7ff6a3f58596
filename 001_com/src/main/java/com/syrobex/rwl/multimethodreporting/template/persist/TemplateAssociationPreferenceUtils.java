/*
 * Builds the two preference-backed stores for template associations: a keyed item repository and a
 * named list of inactive associations. Both serialize through the TemplateAssociationProtocol1
 * singleton under the same preference path, so they read and write one format. Repository item ids
 * come from each association's template identifier, and TemplateAssociationComparator decides when
 * two stored items are equal.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultListItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceDataSerializer;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.PreferenceItemIdGenerator;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.preferences.persistence.ListItemRepository;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.PreferenceItemSerializer;
import com.syrobex.worklist.integration.SharedConstants;

public class TemplateAssociationPreferenceUtils {

	/**
	 * Name of the list inside the template-association node that holds inactive associations.
	 */
	private static final String INACTIVE_ASSOCIATIONS = "Inactive Associations";
	public static PreferenceItemRepository buildPreferenceItemRepository(UserPreferenceProvider upp) {
		// Items are stored in the general category under the template-association path, compared
		// by identifier and Match, and keyed by the generated id.
		return new DefaultPreferenceItemRepository(upp, SharedConstants.GENERAL_CATEGORY,
			new DefaultPreferenceDataSerializer(TemplateAssociationProtocol1.getInstance()), new TemplateAssociationComparator(),
				"MultiMethodReporting/Persistence/Template Associations", createIdGenerator());
	}
	public static ListItemRepository buildInactiveListRepos(PreferenceNodeInterface pni) {
		// Resolves the template-association node below the given node, the same path the item
		// repository uses.
		PreferenceNodeInterface nodeInterface = pni.preferenceNodeInterface("MultiMethodReporting/Persistence/Template Associations");
		DefaultPreferenceDataSerializer serializer = new DefaultPreferenceDataSerializer(TemplateAssociationProtocol1.getInstance());
		PreferenceItemSerializer preferenceItemSerializer 
			= new PreferenceItemSerializer(serializer, nodeInterface);
		// The list shares the node and serializer with the repository but is kept under its own
		// name, so inactive entries stay separate from the keyed items.
		return new DefaultListItemRepository(nodeInterface, preferenceItemSerializer, INACTIVE_ASSOCIATIONS);
	}
	private static PreferenceItemIdGenerator createIdGenerator() {
		return new PreferenceItemIdGenerator() {
			@Override
			public String generateNewId(Object obj) {
				// The id is the template identifier itself, so two associations with the same
				// identifier get the same id; non-TemplateAssociation objects fail the cast.
				TemplateAssociation ta = (TemplateAssociation) obj;
				return ta.getTemplateIdentifier();
			}
		};
	}
}
