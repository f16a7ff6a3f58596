/*
 * Builds the preference-backed active-item repositories for protocols, steps and views.
 * Non-mammography repositories live under "/ALM2/<modality key>" plus a kind-specific root, with
 * the active list in an "Active List" child. Mammography uses fixed "/Mammography/..." paths and
 * its own serialization profile. Every builder ends in createActiveItemRepository except
 * createMammographyActiveRepository, which builds a DefaultActiveItemRepository itself. getGuiPath
 * gives the matching GUI preference path.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.DefaultActiveItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceDataSerializer;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.preferences.persistence.PreferenceItemComparator;
import com.syrobex.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.viewer.layout.protocol.mammography.serialize.SequenceProtocolApplicationProfile1;
import com.syrobex.viewer.layout.protocol.serialization.SequenceProtocolApplicationProfile2;

public class ProtocolRepositoryFactory {

	public static ActiveItemRepository createProtocolRepository(UserPreferenceProvider sessionPreferenceProvider, LogicalModality modality, ObjectResolver resolver) {

		// MG throws UnsupportedOperationException; mammography goes through the dedicated methods
		// with fixed /Mammography paths.
		if (modality == LogicalModality.MG) {
			throw new UnsupportedOperationException("Use createMammographyProtocolRepository() instead");
		}

		return createRepository("/Persistence/Protocols", modality, sessionPreferenceProvider, SequenceProtocolApplicationProfile2.getInstance(), resolver, MelvaVoTemplateConstants.LAYOUT_CATEGORY);
	}

	public static ActiveItemRepository createMammographyProtocolRepository2(UserPreferenceProvider sessionPreferenceProvider, ObjectResolver resolver, PreferenceItemComparator itemComparator) {
		// Unlike the modality-based methods, the caller supplies the item comparator instead of
		// getting EqualsItemComparator.
		return createActiveItemRepository(sessionPreferenceProvider, SequenceProtocolApplicationProfile1.getInstance(), resolver, itemComparator, "/Mammography/Persistence/Protocols", "/Mammography/Persistence/Active List", MelvaVoTemplateConstants.LAYOUT_CATEGORY);
	}

	public static ActiveItemRepository createStepRepository(UserPreferenceProvider sessionPreferenceProvider, LogicalModality modality, ObjectResolver resolver) {
		// There is no MG check here, so an MG modality gets an /ALM2 path like any other.
		return createRepository("/Persistence/Steps", modality, sessionPreferenceProvider, SequenceProtocolApplicationProfile2.getInstance(), resolver, MelvaVoTemplateConstants.LAYOUT_CATEGORY);
	}

	public static ActiveItemRepository createViewRepository(UserPreferenceProvider sessionPreferenceProvider, LogicalModality modality) {
		// Views use the identity resolver and the global category, while protocols and steps use
		// the passed resolver and the layout category.
		return createRepository("/Persistence/Views", modality, sessionPreferenceProvider, SequenceProtocolApplicationProfile2.getInstance(), ObjectResolver.IDENTITY_OBJECT_RESOLVER, MelvaVoTemplateConstants.GLOBAL_CATEGORY);
	}

	static ActiveItemRepository createRepository(String baseRepositoryUri, LogicalModality modality,
												 UserPreferenceProvider sessionPreferenceProvider,
												 ApplicationProtocol protocol, ObjectResolver resolver,
												 Category category) {

		// For example, the root "/Persistence/Steps" puts items at "/ALM2/<key>/Persistence/Steps"
		// and the active list at that path plus "/Active List".
		return createDefaultRepository(sessionPreferenceProvider,
				protocol,
				resolver,
				getItemsPath(modality, baseRepositoryUri),
				getActiveListPath(modality, baseRepositoryUri),
				category);
	}

	private static ActiveItemRepository createDefaultRepository(UserPreferenceProvider sessionPreferenceProvider,
			ApplicationProtocol protocol, ObjectResolver resolver, String repositoryItemRoot,
			String repositoryActiveListRoot, Category category) {
		// Fixes the comparator to EqualsItemComparator, so items compare by equals.
		return createActiveItemRepository(sessionPreferenceProvider, protocol, resolver, new EqualsItemComparator(),
				repositoryItemRoot, repositoryActiveListRoot, category);
	}

	private static ActiveItemRepository createActiveItemRepository(UserPreferenceProvider sessionPreferenceProvider,
			ApplicationProtocol protocol, ObjectResolver resolver, PreferenceItemComparator itemComparator,
			String repositoryItemRoot, String repositoryActiveListRoot, Category category) {

		// The item parent path to store into, relative to the template root.
		String itemRoot = repositoryItemRoot;
		// Only one leading slash is removed, and only from the item root; the active-list root
		// keeps its slash. For example, "/ALM2/<key>/Persistence/Protocols" becomes
		// "ALM2/<key>/Persistence/Protocols".
		if(itemRoot.startsWith("/"))
			itemRoot = itemRoot.substring(1); // pure path

		// The last argument is the same fixed key name for every repository this factory builds.
		ActiveItemRepository active = new DefaultActiveItemRepository(sessionPreferenceProvider, category,
				new DefaultPreferenceDataSerializer(protocol, resolver), itemComparator, itemRoot, repositoryActiveListRoot, "Active Protocol Definition Ids");

		return active;
	}

	/**
	 * Stores mammography protocols under {@code /Mammography/Persistence/Protocols}, and active protocol information
	 * under {@code /Mammography/Persistence/Active List}.
	 */
	public static ActiveItemRepository createMammographyActiveRepository(UserPreferenceProvider sessionPreferenceProvider) {
		String repositoryItemRoot = "/Mammography/Persistence/Protocols";
		String repositoryActiveListRoot = "/Mammography/Persistence/Active List";

		// The item parent path to store into, relative to the template root.
		String itemRoot = repositoryItemRoot;
		if(itemRoot.startsWith("/"))
			itemRoot = itemRoot.substring(1); // pure path

		// Uses the same paths as createMammographyProtocolRepository2, but the serializer gets the
		// profile with no resolver and the comparator is fixed to EqualsItemComparator.
		ActiveItemRepository active = new DefaultActiveItemRepository(sessionPreferenceProvider, MelvaVoTemplateConstants.LAYOUT_CATEGORY, 
				new DefaultPreferenceDataSerializer(SequenceProtocolApplicationProfile1.getInstance()), new EqualsItemComparator(), itemRoot, repositoryActiveListRoot, "Active Protocol Definition Ids");

		return active;
	}

	public static String getItemsPath(LogicalModality modality, String protocolRoot) {
		// Needs a non-null modality. The key goes directly before protocolRoot, so roots must
		// start with a slash to keep the separator.
		return "/ALM2/" + modality.getKey() + protocolRoot;
	}
	
	public static String getActiveListPath(LogicalModality modality, String protocolRoot) {
		// The active list sits one level below the items path.
		return getItemsPath(modality, protocolRoot) + "/Active List";
	}

	public static String getGuiPath(LogicalModality modality) {
		// MG has a fixed GUI path outside /ALM2; every other modality uses "/ALM2/<key>/Gui".
		if (modality == LogicalModality.MG) {
			return "/Mammography/Gui";
		}

		return "/ALM2/" + modality.getKey() + "/Gui";
	}
}
