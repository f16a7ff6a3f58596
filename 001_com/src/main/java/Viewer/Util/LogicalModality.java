/*
 * Defines named groupings of DICOM modalities, each with a display name, a key and a sort
 * priority. They are offered as shared constants plus two package-level factories for other
 * groupings. Static helpers sort a collection with the comparator from modalityComparator, pick
 * the first element after sorting, or join names after dropping UNKNOWN. Equality and hashing use
 * all four fields, so separately built instances with the same name, key, priority and modalities
 * are interchangeable in sets and maps.
 */
package Viewer.Util;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A modality (including combined modalities).
 */
public class LogicalModality {

	private final static CommonModalityPriority HIGH_PRIORITY = CommonModalityPriority.HIGH;

	private final static CommonModalityPriority MEDIUM_PRIORITY = CommonModalityPriority.MEDIUM;

	private final static CommonModalityPriority LOW_PRIORITY = CommonModalityPriority.LOW;

	private final static CommonModalityPriority LOWEST_PRIORITY = CommonModalityPriority.LOWEST;

	/**
	 * UNKNOWN has the lowest priority and is the fallback for an empty collection; joinNames
	 * strips it out of the joined text.
	 */
	public static final LogicalModality UNKNOWN = new LogicalModality("Unknown", LOWEST_PRIORITY, Modality.UNKNOWN);

	public static final LogicalModality CT = new LogicalModality(Modality.CT.getModalityString(), HIGH_PRIORITY, Modality.CT);

	public static final LogicalModality ES = new LogicalModality(Modality.ES.getModalityString(), HIGH_PRIORITY, Modality.ES);

	public static final LogicalModality MG = new LogicalModality(Modality.MG.getModalityString(), HIGH_PRIORITY, Modality.MG);

	public static final LogicalModality MR = new LogicalModality(Modality.MR.getModalityString(), HIGH_PRIORITY, Modality.MR);

	public static final LogicalModality NM = new LogicalModality(Modality.NM.getModalityString(), HIGH_PRIORITY, Modality.NM);

	public static final LogicalModality OT = new LogicalModality(Modality.OT.getModalityString(), LOW_PRIORITY, Modality.OT);

	public static final LogicalModality REG = new LogicalModality(Modality.REG.getModalityString(), LOW_PRIORITY, Modality.REG);

	public static final LogicalModality PT = new LogicalModality(Modality.PT.getModalityString(), HIGH_PRIORITY, Modality.PT);

	public static final LogicalModality RF = new LogicalModality(Modality.RF.getModalityString(), HIGH_PRIORITY, Modality.RF);

	public static final LogicalModality US = new LogicalModality(Modality.US.getModalityString(), MEDIUM_PRIORITY, Modality.US);

	public static final LogicalModality XA = new LogicalModality(Modality.XA.getModalityString(), HIGH_PRIORITY, Modality.XA);

	/**
	 * Display name "X-ray" with the CR modality string as key, covering both CR and DX, so
	 * getModalityStrings returns "X-ray" plus the CR and DX strings.
	 */
	public static final LogicalModality CR_DX = new LogicalModality("X-ray", Modality.CR.getModalityString(), HIGH_PRIORITY, Modality.CR, Modality.DX);

	/** A key for this logical modality (e.g. "CR" for X-ray). */
	private final String key;

	/** A label to show in place of a logical modality (e.g. "X-ray" instead of "CR, DX"). */
	final String name;

	/** Modality objects represented by this logical modality. */
	private final Set<Modality> modalities;

	/** A priority to use when sorting. */
	private final CommonModalityPriority priority;

	/**
	 * The name doubles as the key, so for CT both the display name and the key are the CT modality
	 * string.
	 */
	private LogicalModality(String name, CommonModalityPriority priority, Modality... modalities) {
		this(name, name, priority, modalities);
	}

	private LogicalModality(String name, String key, CommonModalityPriority priority, Modality... modalities) {
		this.name = name;
		this.key = key;
		// The varargs are copied into a HashSet and wrapped unmodifiable, so duplicates collapse
		// and callers of getModalities cannot change the set.
		this.modalities = Collections.unmodifiableSet(new HashSet<Modality>(Arrays.asList(modalities)));
		this.priority = priority;
	}
	
	public String getDisplayName() {
		return name;
	}
	
	public String getKey() {
		return key;
	}

	public Set<Modality> getModalities() {
		return modalities;
	}

	final CommonModalityPriority getPriority() {
		return priority;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * @return Set containing display name and modality strings.
	 */
	public Set<String> getModalityStrings() {
		// A new mutable set is built on each call; when the display name equals a modality string,
		// as for CT, the set holds one entry rather than two.
		Set<String> result = new HashSet<String>();
		result.add(getDisplayName());
		for(Modality mod : getModalities()){
			result.add(mod.getModalityString());
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same four fields that equals compares, using the 31-multiplier chain, so
		// equal instances always have equal hashes.
		result = prime * result + ((priority == null) ? 0 : priority.hashCode());
		result = prime * result + ((modalities == null) ? 0 : modalities.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		// Requires the exact same class rather than an instanceof match.
		if(getClass() != obj.getClass()) {
			return false;
		}
		LogicalModality other = (LogicalModality)obj;
		// Priority is an enum constant, so identity comparison is enough.
		if(priority != other.priority) {
			return false;
		}
		if(modalities == null) {
			if(other.modalities != null) {
				return false;
			}
		}
		else if(!modalities.equals(other.modalities)) {
			return false;
		}
		if(name == null) {
			if(other.name != null) {
				return false;
			}
		}
		else if(!name.equals(other.name)) {
			return false;
		}
		if(key == null) {
			if(other.key != null) {
				return false;
			}
		}
		else if(!key.equals(other.key)) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the logical modality with the highest priority from a list.
	 * @param modalitiesToSort a list of LogicalModality objects to sort
	 * @return the LogicalModality with the highest priority,
	 *         or LogicalModality.UNKNOWN if {@code modalitiesToSort} is empty
	 */
	public static LogicalModality highestPriorityOf(final Collection<LogicalModality> modalitiesToSort) {
		// An empty collection returns UNKNOWN instead of indexing into an empty list; a null
		// collection throws here.
		if(modalitiesToSort.isEmpty()) {
			return LogicalModality.UNKNOWN;
		}
		// Otherwise the answer is the first element of the sorted list.
		return sortByPriority(modalitiesToSort).get(0);
	}

	public static String joinNames(Collection<LogicalModality> modalities) {
		// Copied into a new ArrayList so the removals below do not touch the list returned by
		// sortByPriority.
		List<LogicalModality> list = Lists.newArrayList(sortByPriority(modalities));
		// Each remove call drops one equal element and returns true, so the loop ends only after
		// every copy of UNKNOWN is gone, e.g. [CT, UNKNOWN, UNKNOWN] joins to "CT".
		while(list.remove(LogicalModality.UNKNOWN)) {
			// remove unknown
		}
		return StringJoin.listJoin(list, ", ");
	}

	/**
	 * A new comparator instance is returned on each call.
	 */
	public static Comparator<LogicalModality> priorityComparator() {
		return new ModalityNameComparator();
	}

	public static List<LogicalModality> sortByPriority(Collection<LogicalModality> modalitiesToSort) {
		return CollectionUtilities.sort(modalitiesToSort, modalityComparator());
	}

	private static Comparator<LogicalModality> modalityComparator() {
		return new ModalityDisplayComparator();
	}

	/**
	 * Lets the key differ from the display name; the result always has high priority.
	 */
	static LogicalModality createWithKey(String name, String key, Modality... mods) {
		return new LogicalModality(name, key, HIGH_PRIORITY, mods);
	}

	/**
	 * The name is used as the key too, and the priority is always high.
	 */
	static LogicalModality createHighPriority(String name, Modality... mods) {
		return new LogicalModality(name, HIGH_PRIORITY, mods);
	}
}
