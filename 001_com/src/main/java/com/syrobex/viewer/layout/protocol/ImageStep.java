package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Represents an image step made of dataset selections, the views used for supported checking, the mappings of
 * views to supporting views and the priority of the step in relation to other steps.
 */
public class ImageStep implements ProtocolStep2, ProtocolPage {

	private final UUID uuid;
	private final boolean builtIn;
	private final List items;
	private final Set views;
	private final Map viewMappings;	// Maps views to supporting views.
	private final int priority;

	/**
	 * Instantiates a new image step.
	 * 
	 * @param step The step to copy.
	 */
	public ImageStep(ImageStep step) {
		// The UUID and built-in flag are not copied. The copy gets a new random UUID and a
		// built-in flag of false.
		this(step.getItems(), step.getViews(), step.getViewMappings(), step.getPriority());
	}

	/**
	 * Instantiates a new image step.
	 * 
	 * @param items The dataset selections.
	 * @param views The views used for design-time supported checking.
	 */
	public ImageStep(List items, Set views) {
		// A priority of -1 is used when none is given.
		this(items, views, -1);
	}

	/**
	 * Instantiates a new image step.
	 * 
	 * @param items The dataset selections.
	 * @param views The views used for design-time supported checking.
	 * @param priority The priority of the step.
	 */
	public ImageStep(List items, Set views, int priority) {
		// No view mappings, so getMappedViews returns an empty list for every view.
		this(items, views, Collections.EMPTY_MAP, priority);
	}

	/**
	 * Instantiates a new image step.
	 * 
	 * @param items The dataset selections.
	 * @param views The views used for design-time supported checking.
	 * @param viewMappings The mappings of views to supporting views.
	 * @param priority The priority.
	 */
	public ImageStep(List items, Set views, Map viewMappings, int priority) {
		this(UUID.randomUUID(), false, items, views, viewMappings, priority);
	}

	/**
	 * Instantiates a new image step.
	 *
	 * @param uuid The UUID.
	 * @param builtIn If built-in.
	 * @param items The dataset selections.
	 * @param views The views used for design-time supported checking.
	 * @param viewMappings The mappings of views to supporting views.
	 * @param priority The priority.
	 */
	public ImageStep(UUID uuid, boolean builtIn, List items, Set views, Map viewMappings,
			int priority) {

		// A null UUID throws NullPointerException here, so getUuid never returns null.
		Preconditions.checkNotNull(uuid);
		this.uuid = uuid;
		this.builtIn = builtIn;
		this.items = CollectionUtilities.finalList(items);
		this.views = CollectionUtilities.finalSet(views);
		this.viewMappings = CollectionUtilities.finalMap(viewMappings);
		this.priority = priority;
	}

	public UUID getUuid() {
		return uuid;
	}

	public boolean isBuiltIn() {
		return builtIn;
	}
	
	/**
	 * Gets the dataset selections.
	 * 
	 * @return The dataset selections.
	 */
	public List getItems() {
		return items;
	}

	/** The dataset selections, shown together as one page of a sequence. */
	@Override
	public List getSelections() {
		return items;
	}

	/**
	 * Gets the views used for design-time supported checking.
	 * 
	 * @return The views.
	 */
	public Set getViews() {
		return views;
	}

	public int getItemCount() {
		return items.size();
	}

	/** An image step is placed by its number of dataset selections. */
	@Override
	public int getIndex() {
		return getItemCount();
	}

	@Override
	public int getPriority() {
		return priority;
	}

	/**
	 * Gets the list of views mapped to the the specified view.
	 * 
	 * @param view The view.
	 * @return The mapped views.
	 */
	public List getMappedViews(ProtocolItem2 view) {
		// A view with no mapping yields an empty list, never null.
		List list = (List) viewMappings.get(view);
		if (list == null) {
			return Collections.emptyList();
		} else {
			return CollectionUtilities.finalList(list);
		}
	}

	/**
	 * Tests support of this step.
	 * 
	 * @return True if support, false otherwise.
	 */
	public boolean isSupported() {
		// Supported only when the views, the items, and both the keys and the values of the view
		// mappings are all valid.
		return StepOption.isSupported(views) && MonitorLayout.areValid(items) && ProtocolItemUtils.allSatisfied(viewMappings.keySet())
				&& ProtocolItemUtils.allSatisfied(CollectionUtilities.flatten(viewMappings.values()));
	}

	public Map getViewMappings() {
		return viewMappings;
	}

	/**
	 * Creates a step with new selections.
	 * 
	 * @param step The step to copy.
	 * @param items The dataset selections.
	 * @return The new step.
	 */
	public static ImageStep withItems(ImageStep step, List items) {
		// Replacing the items discards all view mappings. withViews and withPriority keep them.
		return new ImageStep(step.getUuid(), step.isBuiltIn(), items, step.getViews(), Collections.EMPTY_MAP, step.priority);
	}

	/**
	 * Creates a step with new views.
	 * 
	 * @param step The step to copy.
	 * @param views The views used for design-time supported checking.
	 * @return The new step.
	 */
	public static ImageStep withViews(ImageStep step, Set views) {
		return new ImageStep(step.getUuid(), step.isBuiltIn(), step.items, views, step.viewMappings, step.priority);
	}

	/**
	 * Creates a step with new priority.
	 * 
	 * @param step The step to copy.
	 * @param priority The new priority
	 * @return The new step.
	 */
	public static ImageStep withPriority(ImageStep step, int priority) {
		return new ImageStep(step.getUuid(), step.isBuiltIn(), step.items, step.getViews(), step.viewMappings, priority);
	}

	/**
	 * Resolves the views of a step against the private repository.
	 *
	 * @param repositories The protocol repositories.
	 * @param step The step to resolve.
	 * @param resolveable True to give the resolved step a new UUID.
	 * @return The resolved step.
	 */
	public static ImageStep resolve(ProtocolRepositories repositories, ImageStep step, boolean resolveable) {

		ProtocolItemRepository repository = repositories.getPrivateRepository().getRepository();
		// Shared across the items and the mappings, so a view that appears in several places
		// resolves once and maps to the same result everywhere.
		Map map = new HashMap<>();

		List list = new ArrayList<>();
		// Every item is cast to ProtocolSelection. Each one becomes a MonitorLayout that keeps its
		// grid and gets the resolved views.
		for (ProtocolSelection protocol: (List<ProtocolSelection>) step.getItems()) {
			List protocols = resolveViews(repository, map, protocol.getProtocols());

			list.add(new MonitorLayout(protocol.getGrid(), protocols));
		}

		Map viewMappings = new HashMap<>();
		Map stepMappings = step.getViewMappings();
		for (ProtocolItem2 view: (Set<ProtocolItem2>) stepMappings.keySet()) {

			List stepViews = (List) stepMappings.get(view);
			List views = resolveViews(repository, map, stepViews);

			// Keys are resolved through the same map as the values, so mapping keys line up with
			// the resolved views in the items.
			viewMappings.put(resolveView(repository, map, view), views);
		}

		// The views set is kept as given; only the items and the mappings are resolved.
		return new ImageStep(resolveable ? UUID.randomUUID() : step.getUuid(), step.isBuiltIn(), list, step.getViews(), viewMappings, step.getPriority());
	}

	private static List resolveViews(ProtocolItemRepository repository, Map map, List views) {
		List list = new ArrayList<>();
		for (ProtocolItem2 view: (List<ProtocolItem2>) views) {
			list.add(resolveView(repository, map, view));
		}
		return list;
	}

	private static ProtocolItem2 resolveView(ProtocolItemRepository repository, Map map, ProtocolItem2 view) {
		if (map.containsKey(view)) {
			return (ProtocolItem2) map.get(view);
		}

		// Invalid views, such as UnsupportedView, are kept as they are and never looked up, so a
		// null UUID never reaches the repository.
		if (!view.isValid()) { // Nothing to own.
			map.put(view, view);
			return view;
		}

		// Determine if the view is owned (thus cloning is necessary).
		ProtocolItem2 replacement = OverrideViewDescription.unwrap(view);
		// The public version's UUID decides the outcome. If it is absent from the private
		// repository the view is inserted; if present, it is either reused or copied.
		boolean inserting = repository.findItem(replacement.getUuid()) == null;
		if (!inserting && repository.isPublicItem(replacement)) { // Already in the public, and the same.
			map.put(view, view);
			return view;
		}

		// View must be created or cloned.
		ProtocolItem2 result = inserting ? view : OverrideViewDescription.copyOf(view);
		map.put(view, result);
		return result;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " " + getUuid() + " " + getItems();
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals; keep the two in step when adding a field.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((viewMappings == null) ? 0 : viewMappings.hashCode());
		result = prime * result + priority;
		result = prime * result + ((items == null) ? 0 : items.hashCode());
		result = prime * result + (builtIn ? 1231 : 1237);
		result = prime * result + ((views == null) ? 0 : views.hashCode());
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ImageStep other = (ImageStep) obj;
		if (viewMappings == null) {
			if (other.viewMappings != null) {
				return false;
			}
		} else if (!viewMappings.equals(other.viewMappings)) {
			return false;
		}
		if (priority != other.priority) {
			return false;
		}
		if (items == null) {
			if (other.items != null) {
				return false;
			}
		} else if (!items.equals(other.items)) {
			return false;
		}
		if (builtIn != other.builtIn) {
			return false;
		}
		if (views == null) {
			if (other.views != null) {
				return false;
			}
		} else if (!views.equals(other.views)) {
			return false;
		}
		if (uuid == null) {
			if (other.uuid != null) {
				return false;
			}
		} else if (!uuid.equals(other.uuid)) {
			return false;
		}
		return true;
	}
}
