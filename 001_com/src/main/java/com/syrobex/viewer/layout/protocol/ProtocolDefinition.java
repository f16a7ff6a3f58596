package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import Viewer.Util.LogicalModality;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionUtils;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Represents a protocol definition. A protocol definition may or may not be built-in and may or
 * may not have an assigned modality. A protocol definition contains a list of step definitions, a list of fallback
 * step definitions and a set of criteria used to match studies to protocols.
 * 
 */
public class ProtocolDefinition implements ProtocolItem {

	private final UUID uuid;
	private final boolean builtIn;
	private final LogicalModality modality;
	private final String name;
	private final String description;
	private final List steps;
	private final List fallbackSteps;
	private final StudyMatchCriteria criteria;

	/**
	 * Instantiates a new protocol definition.
	 * 
	 * @param modality The modality.
	 * @param name The label name.
	 * @param description The description.
	 * @param criteria The match criteria.
	 * @param steps The step definitions.
	 * @param fallbackSteps The fallback step definitions.
	 */
	public ProtocolDefinition(LogicalModality modality, String name, String description, StudyMatchCriteria criteria,
			List steps, List fallbackSteps) {
		// Always assigns a fresh random UUID and a built-in flag of false, so a definition made
		// here is never built-in.
		this(UUID.randomUUID(), false, modality, name, description, criteria, steps, fallbackSteps);
	}

	/**
	 * Instantiates a new protocol definition.
	 * 
	 * @param uuid The UUID if available.
	 * @param builtIn If the definition is built-in.
	 * @param modality The modality.
	 * @param label The label name.
	 * @param description The description.
	 * @param criteria The match criteria.
	 * @param steps The step definitions.
	 * @param fallbackSteps The fallback step definitions.
	 */
	public ProtocolDefinition(UUID uuid, boolean builtIn, LogicalModality modality, String label, String description,
			StudyMatchCriteria criteria, List steps, List fallbackSteps) {
		
		this.uuid = uuid;
		this.builtIn = builtIn;
		this.modality = modality;
		this.name = label;
		this.description = description;
		// A null criteria becomes an empty StudyMatchCriteria, so getCriteria never returns null.
		this.criteria = (criteria != null ? criteria : new StudyMatchCriteria());
		this.steps = CollectionUtilities.finalList(steps);
		this.fallbackSteps = CollectionUtilities.finalList(fallbackSteps);
	}

	/**
	 * Instantiates a new protocol definition with a new UUID.
	 * 
	 * @param definition The definition to copy.
	 */
	public ProtocolDefinition(ProtocolDefinition definition) {
		// The UUID and built-in flag are not copied. The copy gets a new random UUID and is never
		// built-in, unlike the with methods, which keep both.
		this(definition.getModality(), definition.getName(), definition.getDescription(), definition.getCriteria(),
				definition.getSteps(), definition.getFallbackSteps());
	}

	@Override
	public UUID getUuid() {
		return uuid;
	}

	@Override
	public boolean isBuiltIn() {
		return builtIn;
	}

	/**
	 * Gets the modality.
	 * 
	 * @return The modality.
	 */
	public LogicalModality getModality() {
		return modality;
	}

	/**
	 * Gets the label name of the definition.
	 * 
	 * @return The label name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the description.
	 * 
	 * @return The description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the step definitions.
	 * 
	 * @return The step definitions.
	 */
	public List getSteps() {
		return steps;
	}

	/**
	 * Gets the fallback step definitions.
	 * 
	 * @return The fallback step definitions.
	 */
	public List getFallbackSteps() {
		return fallbackSteps;
	}

	/**
	 * Gets the match criteria.
	 * 
	 * @return The match criteria.
	 */
	public StudyMatchCriteria getCriteria() {
		return criteria;
	}

	/**
	 * Creates a definition with a new label name.
	 * 
	 * @param label The label name.
	 * @return The new definition.
	 */
	public ProtocolDefinition withName(String label) {
		// Keeps the UUID and built-in flag, so the result still equals the original apart from the
		// name.
		return create(getUuid(), isBuiltIn(), getModality(), label, getDescription(), getCriteria(), getSteps(),
				getFallbackSteps());
	}

	/**
	 * Creates a definition with a new description.
	 * 
	 * @param description The description.
	 * @return The new definition.
	 */
	public ProtocolDefinition withDescription(String description) {
		return create(getUuid(), isBuiltIn(), getModality(), getName(), description, getCriteria(), getSteps(),
				getFallbackSteps());
	}

	/**
	 * Creates a definition with new criteria.
	 * 
	 * @param criteria The criteria.
	 * @return The new definition.
	 */
	public ProtocolDefinition withCriteria(StudyMatchCriteria criteria) {
		return create(getUuid(), isBuiltIn(), getModality(), getName(), getDescription(), criteria, getSteps(),
				getFallbackSteps());
	}

	/**
	 * Creates a definition with a new UUID.
	 * 
	 * @param definition The definition.
	 * @param uuid The UUID.
	 * @return The new definition.
	 */
	public static ProtocolDefinition withUuid(ProtocolDefinition definition, UUID uuid) {
		// A null UUID is accepted here. isEquivalentTo relies on this to blank out the UUID on
		// both sides.
		return create(uuid, definition.isBuiltIn(), definition.getModality(), definition.getName(),
			definition.getDescription(), definition.getCriteria(), definition.getSteps(),
			definition.getFallbackSteps());
	}

	/**
	 * Creates a resolved definition. This resolves the views of the supported simple step definitions against the
	 * protocol repositories.
	 * 
	 * @param repositories The protocol repositories.
	 * @param definition The definition to resolve.
	 * @return The resolved definition.
	 */
	public static ProtocolDefinition withResolvedSteps(ProtocolRepositories repositories,
			ProtocolDefinition definition) {

		return create(definition.getUuid(), definition.isBuiltIn(), definition.getModality(), definition.getName(),
			definition.getDescription(), definition.getCriteria(),
			resolveSteps(repositories, definition.getSteps()), resolveSteps(repositories, definition.getFallbackSteps()));
	}

	/**
	 * Rebuilds the list in its original order. Unsupported steps, and steps that are not
	 * SimpleStepDefinition, are passed through unchanged.
	 */
	private static List resolveSteps(ProtocolRepositories repositories, List steps) {
		ProtocolItemRepository repository = repositories.getPublicRepository().getRepository();
		List resolved = new ArrayList<>();
		for (StepDefinition step: (List<StepDefinition>) steps) {
			if (StepDefinitionUtils.isSupported(step) && step instanceof SimpleStepDefinition) {
				// True only when the step's UUID is found in the public repository but the step is
				// not the public item itself.
				boolean replaceable = (repository.findItem(step.getUuid()) != null) && !repository.isPublicItem(step);
				// Passing true gives the resolved image step a new random UUID; otherwise the
				// layout's UUID is kept.
				ImageStep imageStep = ImageStep.resolve(repositories, ((SimpleStepDefinition) step).getLayout(), replaceable);
				resolved.add(new SimpleStepDefinition(imageStep));
			} else {
				resolved.add(step);
			}
		}
		return resolved;
	}

	/**
	 * Compares two definitions ignoring their UUID.
	 * 
	 * @param other The other definition.
	 * @return True if both are equal excluding UUID.
	 */
	public boolean isEquivalentTo(ProtocolDefinition other) {
		// Only the UUID is ignored. The built-in flag, steps, fallback steps and criteria still
		// take part in the comparison.
		return withUuid(this, null).equals(withUuid(other, null));
	}

	/**
	 * Returns true if all steps contained within the protocol are supported.
	 * 
	 * @return True if supported, otherwise false
	 */
	public boolean hasSupportedSteps() {
		// Both the fallback and the main step lists must be fully supported.
		return StepDefinitionUtils.isSupported(fallbackSteps) && StepDefinitionUtils.isSupported(steps);
	}

	private static ProtocolDefinition create(UUID uuid, boolean builtIn, LogicalModality modality, String label,
			String description, StudyMatchCriteria criteria, List steps, List fallbackSteps) {
		return new ProtocolDefinition(uuid, builtIn, modality, label, description, criteria, steps, fallbackSteps);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [" + getName() + "]";
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so two equal definitions hash alike. 1231 and 1237 are
		// the values Boolean.hashCode gives for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((fallbackSteps == null) ? 0 : fallbackSteps.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((modality == null) ? 0 : modality.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + (builtIn ? 1231 : 1237);
		result = prime * result + ((steps == null) ? 0 : steps.hashCode());
		result = prime * result + ((criteria == null) ? 0 : criteria.hashCode());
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
		ProtocolDefinition other = (ProtocolDefinition) obj;
		if (fallbackSteps == null) {
			if (other.fallbackSteps != null) {
				return false;
			}
		} else if (!fallbackSteps.equals(other.fallbackSteps)) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (modality == null) {
			if (other.modality != null) {
				return false;
			}
		} else if (!modality.equals(other.modality)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (builtIn != other.builtIn) {
			return false;
		}
		if (steps == null) {
			if (other.steps != null) {
				return false;
			}
		} else if (!steps.equals(other.steps)) {
			return false;
		}
		if (criteria == null) {
			if (other.criteria != null) {
				return false;
			}
		} else if (!criteria.equals(other.criteria)) {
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

	/**
	 * Determines if a protocol definition contains a step defined by UUID.
	 * 
	 * @param definition The definition to search.
	 * @param uuid The UUID to search.
	 * @return True if definition contains step, false otherwise.
	 */
	public static boolean containsStep(ProtocolDefinition definition, UUID uuid) {
		// Searches the main steps first, then the fallback steps. A null uuid throws
		// NullPointerException unless both lists are empty.
		for (StepDefinition step : (List<StepDefinition>) allSteps(definition)) {
			if (uuid.equals(step.getUuid())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tests if a view is referenced within a protocol definition.
	 * 
	 * @param definition The definition.
	 * @param uuid The view UUID.
	 * @return True if referenced by a protocol step.
	 */
	public static boolean referencesView(ProtocolDefinition definition, UUID uuid) {
		for (StepDefinition step : (List<StepDefinition>) allSteps(definition)) {
			if (StepDefinitionUtils.referencesView(step, uuid)) {
				return true;
			}
		}
		return false;
	}

	private static List allSteps(ProtocolDefinition definition) {
		// Builds a new list so that adding the fallback steps leaves the definition's own lists
		// untouched.
		List list = new ArrayList<>(definition.getSteps());
		list.addAll(definition.getFallbackSteps());
		return list;
	}

	/**
	 * Returns predicate which tests if a ProtocolDefinition contains only supported steps.
	 * 
	 * @return The predicate.
	 */
	public static Predicate supportedPredicate() {
		// Returns a new predicate on every call. It casts each input to ProtocolDefinition.
		return new SupportedProtocolPredicate();
	}
}
