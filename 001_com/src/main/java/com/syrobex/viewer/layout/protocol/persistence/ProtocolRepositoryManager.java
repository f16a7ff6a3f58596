/*
 * Builds and wires the three protocol repositories for one logical modality of a viewer session.
 * The construction order matters: the private view repository comes first, and its resolver is
 * used to build the public step repository. Both repositories then feed a chained resolver for the
 * active protocol repository, which for MG is a mammography-specific store. Change listeners link
 * the repositories: a private change triggers removeMatching on the public and active
 * repositories, and a public step change triggers it on the active one. Static helpers decide
 * which modalities the session's privileges allow.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import DataStructures.CollectionUtilities;

import MelvaVo.StepComponentFactory;

import Viewer.Layout.MammographyFrameExtender;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.hessian.io.CompositeObjectResolver;
import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.ProtocolItemUtils;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.mammography.catalog.StepMetadataProvider;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.StepCatalogFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

public class ProtocolRepositoryManager implements ProtocolRepositories {

	/**
	 * Eleven modalities. getSupportedModalities also gates MG on the mammography privilege.
	 */
	public static final Set SUPPORTED_MODALITIES = CollectionUtilities.finalSet(new LogicalModality[] { LogicalModality.US,
	LogicalModality.CR_DX, LogicalModality.CT, LogicalModality.MR, LogicalModality.MG, LogicalModality.NM,
	LogicalModality.XA, LogicalModality.RF, LogicalModality.PT, LogicalModality.ES, LogicalModality.OT });

	private final LogicalModality modality;
	
	/**
	 * Package-private; PrivateItemChangeListener and DefinitionChangeListener read it directly,
	 * and PublicItemChangeListener reads publicRepository.
	 */
	final AsyncProtocolItemRepository activeRepository;
	final AsyncProtocolItemRepository publicRepository;
	private final AsyncProtocolItemRepository privateRepository;
	private final ProtocolItemRepositoryListener publicItemListener;
	private final ProtocolItemRepositoryListener privateItemListener;
	private final ProtocolItemRepositoryListener definitionListener;
	/**
	 * ModalityOrientationProvider reads this field for the current orientation.
	 */
	final ViewerSession session;

	public ProtocolRepositoryManager(final ViewerSession session, final LogicalModality modality) {
		// Throws IllegalArgumentException before any repository is created when the session's
		// privileges do not allow the modality.
		checkModalitySupported(modality, session);
		
		this.session = session;
		this.modality = modality;

		final SessionPreferenceProvider prefProvider = new SessionPreferenceProvider(session);

		// 1: Private items.
		privateRepository = createAsyncRepository(
		ProtocolRepositoryFactory.createViewRepository(prefProvider, modality), ProtocolItemUtils.satisfiedPredicate());
		// The private repository's resolver is wrapped in a ResolverSwitch, which is enabled by
		// default. The same switch goes to both the step repository factory and the repository, so
		// public step definitions resolve view descriptors against private items.
		final ResolverSwitch userResolver = new ResolverSwitch(createResolver(privateRepository.getRepository()));

		// ...now we're in a position to import private items into the public repository.
		publicRepository = createAsyncRepositoryWithResolver(
		ProtocolRepositoryFactory.createStepRepository(prefProvider, modality, userResolver), userResolver,
		StepDefinitionUtils.getIsSupportedStepDefinitionPredicate());
		
		// ViewDescriptor objects resolve against the private repository and SimpleStepDefinition
		// objects against the public one; the arguments follow
		// createChainedResolver(stepRepository, userRepository).
		final ResolverSwitch activeUserResolver = new ResolverSwitch(createChainedResolver(
		publicRepository.getRepository(), privateRepository.getRepository()));

		// MG uses the mammography repository with ItemEqualityComparator and a UUID-filling
		// adapter. Every other modality uses the generic protocol repository filtered by
		// ProtocolDefinition.supportedPredicate.
		if (modality == LogicalModality.MG) {
			activeRepository = createUserAsyncRepository(prefProvider, activeUserResolver);
		}
		else {
			activeRepository = createAsyncRepositoryWithResolver(
			ProtocolRepositoryFactory.createProtocolRepository(prefProvider, modality, activeUserResolver),
			activeUserResolver, ProtocolDefinition.supportedPredicate());
		}

		// Listeners are attached only after all three repositories are assigned, since their
		// handlers read manager.activeRepository and manager.publicRepository.
		publicItemListener = new PublicItemChangeListener(this);
		privateItemListener = new PrivateItemChangeListener(this);
		definitionListener = new DefinitionChangeListener(this);
		// Both private-item listeners sit on the private repository: one runs removeMatching on
		// the public repository, the other on the active one.
		privateRepository.addListener(publicItemListener);
		privateRepository.addListener(privateItemListener);
		publicRepository.addListener(definitionListener);
	}

	@Override
	public LogicalModality getModality() {
		return modality;
	}

	@Override
	public Collection getItems() {
		// Queues an asynchronous reload of the public and active repositories on the Swing event
		// thread, then returns the active repository's current items at once. The result can
		// therefore predate that reload.
		SwingUtilities.invokeLater(new RepositoryRefreshTask(this));
		return getActiveRepository().getRepository().getAllItems();
	}

	@Override
	public AsyncProtocolItemRepository getActiveRepository() {
		return activeRepository;
	}

	@Override
	public AsyncProtocolItemRepository getPublicRepository() {
		return publicRepository;
	}
	
	@Override
	public AsyncProtocolItemRepository getPrivateRepository() {
		return privateRepository;
	}

	@Override
	public StepComponentFactory createProtocolView() {
		// Non-MG modalities browse the public step repository. MG uses StepMetadataProvider with
		// the session orientation and the mammography flag.
		if (getModality() != LogicalModality.MG) {
			return new StepCatalogFactory(getPublicRepository());
		}
		else {
			ModalityOrientationProvider orientationSettings = new ModalityOrientationProvider(this);
			return new StepMetadataProvider(orientationSettings, isMammographySession(session));
		}
	}

	private static boolean isMammographySession(final ViewerSession session) {
		return MammographyFrameExtender.isMammographyEnabled(session);
	}

	public static Set getSupportedModalities(final ViewerSession session) {
		// Both privileges give all eleven modalities, layout management alone gives ten (all but
		// MG), mammography alone gives only MG, and neither gives an empty set.
		boolean enableMammography = session.getUser().getPrivileges().getPrivilegeList().contains(
		PrivilegeSet.ENABLE_MAMMOGRAPHY_FEATURES);
		boolean allowLayoutMgmt = session.getUser().getPrivileges().getPrivilegeList().contains(
		PrivilegeSet.ADVANCED_LAYOUT_MGMT);
		if (enableMammography && allowLayoutMgmt) {
			// A fresh HashSet copy wrapped unmodifiable, so callers cannot change it.
			return Collections.unmodifiableSet(new HashSet(SUPPORTED_MODALITIES));
		}
		else if (allowLayoutMgmt) {
			Set supported = new HashSet(SUPPORTED_MODALITIES);
			supported.remove(LogicalModality.MG);
			return Collections.unmodifiableSet(supported);
		}
		else if (enableMammography) {
			return CollectionUtilities.finalSet(new LogicalModality[] { LogicalModality.MG });
		}
		return Collections.EMPTY_SET;
	}

	public static void checkModalitySupported(final LogicalModality modality, final ViewerSession session) {
		if (!getSupportedModalities(session).contains(modality)) {
			throw new IllegalArgumentException("Unsupported logical modality: " + modality);
		}
	}

	/**
	 * Registers a ProtocolItemResolver for ViewDescriptor instances, backed by the given
	 * repository.
	 */
	private static CompositeObjectResolver createResolver(final ProtocolItemRepository repository) {
		CompositeObjectResolver resolver = new CompositeObjectResolver();
		resolver.addResolver(ViewDescriptor.class, new ProtocolItemResolver(repository));
		return resolver;
	}

	private static CompositeObjectResolver createChainedResolver(final ProtocolItemRepository stepRepository,
	final ProtocolItemRepository userRepository) {
		// The user (private) repository resolves ViewDescriptors and the step repository resolves
		// SimpleStepDefinitions.
		CompositeObjectResolver chain = createResolver(userRepository);
		chain.addResolver(SimpleStepDefinition.class, new ProtocolItemResolver(stepRepository));
		return chain;
	}

	private static AsyncProtocolItemRepository createAsyncRepository(
	final ActiveItemRepository preferenceRepository, Predicate filter) {
		// Passes a null resolver, so the private repository is built without one.
		return createAsyncRepositoryWithResolver(preferenceRepository, null, filter);
	}

	private static AsyncProtocolItemRepository createAsyncRepositoryWithResolver(
	final ActiveItemRepository preferenceRepo, final ResolverSwitch resolver, Predicate filter) {
		// The stack is the preference repository, then the content-to-wrapper adapter, then
		// ProtocolItemRepository with resolver and filter, and last the async wrapper.
		ProtocolItemStore itemStore = new PreferenceItemAdapter(preferenceRepo);
		ProtocolItemRepository repository = new ProtocolItemRepository(itemStore, resolver, filter);
		return new AsyncProtocolItemRepository(repository);
	}

	private static AsyncProtocolItemRepository createUserAsyncRepository(
	final UserPreferenceProvider prefProvider, final ResolverSwitch resolver) {
		// The same resolver switch goes to the preference repository factory and to
		// ProtocolItemRepository.
		ActiveItemRepository preferenceRepo = ProtocolRepositoryFactory.createMammographyProtocolRepository2(
		prefProvider, resolver, new ItemEqualityComparator());
		// Fills in a UUID from the stored item's id for definitions that have none.
		ProtocolItemStore itemStore = new ResolvingPreferenceItemAdapter(preferenceRepo);
		ProtocolItemRepository repository = new ProtocolItemRepository(itemStore, resolver, ProtocolDefinition.supportedPredicate());
		return new AsyncProtocolItemRepository(repository);
	}
}
