/*
 * Builds and holds a list of shortcuts, each an inner Sequence of key codes, inside one outer
 * Sequence. The add methods reject null codes and codes repeated within one shortcut. They then
 * append a new inner Sequence and return a new wrapper. Shortcuts become display text through
 * ShortcutKeysUtils.getKeyText. They also convert to and from persistence strings, one per
 * shortcut, with '+' between codes and '\\' as the escape character. createFromPersistenceStrings
 * reads the list that getPersistenceStrings writes.
 */
package com.syrobex.lib.guiutilities.actions;

import DataStructures.CollectionUtilities;

import StringUtilities.StringEscape;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;

public class ShortcutKeysSequence {
	private static final char PERSISTENCE_SEPARATOR_CHAR = '+';
	private static final char PERSISTENCE_ESCAPE_CHAR = '\\';
	/**
	 * Shared stateless converter used by getPersistenceStrings; it calls back into
	 * joinStringsForPersistence.
	 */
	private static final Function<Sequence, String> EXTRACT_SEQUENCE_STRING_FOR_PERSISTENCE = new SequencePersistenceFunction();

	public static ShortcutKeysSequence create() {
		return new ShortcutKeysSequence(Sequence.create());
	}

	/**
	 * Wraps the given sequence as the single shortcut of a new outer Sequence, without the null
	 * and duplicate checks that add performs.
	 */
	public static ShortcutKeysSequence create(Sequence sequence) {
		return new ShortcutKeysSequence(Sequence.create().add(sequence));
	}

	/**
	 * Each sequence's items go through add, so empty sequences are dropped and null or repeated
	 * codes throw.
	 */
	public static ShortcutKeysSequence createFromSequences(Collection<Sequence> sequences) {
		ShortcutKeysSequence result = ShortcutKeysSequence.create();
		for (Sequence sequence : sequences) {
			result = result.add(sequence.getItems());
		}
		return result;
	}

	public static ShortcutKeysSequence create(Integer... primaryKeyCodes) {
		return create().add(primaryKeyCodes);
	}

	public static ShortcutKeysSequence create(Collection<Integer> primaryKeyCodes) {
		return create().add(primaryKeyCodes);
	}

	/**
	 * Unlike add, this keeps an empty string as an empty shortcut and does not check for
	 * duplicates; a part that is not a decimal integer makes parseInt throw NumberFormatException.
	 */
	public static ShortcutKeysSequence createFromPersistenceStrings(Collection<String> persistenceStrings) {
		Preconditions.checkNotNull(persistenceStrings);
		Sequence sequences = Sequence.create();
		for (String string : persistenceStrings) {
			sequences = sequences.add(Sequence.create().add(splitPresistenceStrings(string)));
		}

		return new ShortcutKeysSequence(sequences);
	}

	private final Sequence mShortcutKeysSequence;

	private ShortcutKeysSequence(Sequence sequence) {
		mShortcutKeysSequence = Preconditions.checkNotNull(sequence);
	}

	public ShortcutKeysSequence add(final Integer... primaryKeyCodes) {
		return add(Lists.newArrayList(Preconditions.checkNotNull(primaryKeyCodes)));
	}

	/**
	 * Null elements are rejected before the empty check, so [null] throws NullPointerException
	 * while [] returns this unchanged. Duplicates throw IllegalArgumentException: for [17, 17] the
	 * set has size 1 and the list has size 2.
	 */
	public ShortcutKeysSequence add(final Collection<Integer> primaryKeyCodes) {
		Preconditions.checkNotNull(primaryKeyCodes);
		checkInvalidKeys(primaryKeyCodes);

		if (primaryKeyCodes.isEmpty()) {
			return this;
		} else {
			checkDuplications(primaryKeyCodes);
			return new ShortcutKeysSequence(mShortcutKeysSequence.add(Sequence.create().add(primaryKeyCodes)));
		}
	}

	public boolean isEmpty() {
		return mShortcutKeysSequence.isEmpty();
	}

	public int getCount() {
		return mShortcutKeysSequence.getCount();
	}

	public List<Sequence> getSequences() {
		return mShortcutKeysSequence.getItems();
	}

	@Override
	public String toString() {
		// Shortcuts are joined by ", " and the keys of one shortcut by "+", so two two-key
		// shortcuts print as "A+B, C+D" using the platform's key texts.
		return asString(", ", "+");
	}

	public List<String> getPersistenceStrings() {
		return CollectionUtilities.collect(mShortcutKeysSequence.getItems(), EXTRACT_SEQUENCE_STRING_FOR_PERSISTENCE);
	}

	/**
	 * The first delimiter goes between shortcuts and the second between the keys of one shortcut,
	 * since the second is what getSequencesAsStrings uses inside each sequence.
	 */
	public String asString(String shortcutKeysDelimiter, String shortcutDelimiter) {
		return Joiner.on(shortcutKeysDelimiter).join(getSequencesAsStrings(mShortcutKeysSequence.getItems(), shortcutDelimiter));
	}

	@Override
	public int hashCode() {
		// Hash and equality both depend only on the wrapped outer Sequence, so the two stay
		// consistent.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mShortcutKeysSequence == null) ? 0 : mShortcutKeysSequence.hashCode());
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
		ShortcutKeysSequence other = (ShortcutKeysSequence) obj;
		if (mShortcutKeysSequence == null) {
			if (other.mShortcutKeysSequence != null) {
				return false;
			}
		} else if (!mShortcutKeysSequence.equals(other.mShortcutKeysSequence)) {
			return false;
		}
		return true;
	}

	public static List<String> getSequencesAsStrings(final List<Sequence> sequences, final String shortcutKeysDelimiter) {
		return CollectionUtilities.collect(sequences, new Function<Sequence, String>() {
			@Override
			public String apply(Sequence sequence) {
				return sequence.asString(shortcutKeysDelimiter, new Function<Integer, String>() {
					@Override
					public String apply(Integer primaryKeyCode) {
						return ShortcutKeysUtils.getKeyText(primaryKeyCode);
					}
				});
			}
		});
	}

	private static void checkInvalidKeys(Collection<Integer> primaryKeyCodes) {
		for (Integer primaryKeyCode : primaryKeyCodes) {
			Preconditions.checkNotNull(primaryKeyCode, "Key can not be null");
		}
	}

	private static void checkDuplications(Collection<Integer> primaryKeyCodes) {
		Preconditions.checkArgument(Sets.newHashSet(primaryKeyCodes).size() == primaryKeyCodes.size(),
				"Keys can not have duplication " + primaryKeyCodes);
	}

	private static List<Integer> splitPresistenceStrings(String stringForPersistence) {
		// An empty string yields an empty key list without being passed to the splitter.
		if (stringForPersistence.isEmpty()) {
			return Lists.newArrayList();
		}

		String[] stringPresistences = StringEscape.splitAndUnescapeString(
				stringForPersistence,
				PERSISTENCE_SEPARATOR_CHAR,
				PERSISTENCE_ESCAPE_CHAR);

		List<Integer> result = Lists.newArrayList();
		for (String stringPresistence : stringPresistences) {
			result.add(Integer.parseInt(stringPresistence));
		}

		return result;
	}

	/**
	 * Each code is written with Integer.toString, so every part that splitPresistenceStrings gets
	 * back can be read by Integer.parseInt.
	 */
	static String joinStringsForPersistence(List<Integer> primaryKeyCodes) {
		List<String> stringPrimaryKeyCodes = Lists.newArrayList();
		for (Integer primaryKeyCode : primaryKeyCodes) {
			stringPrimaryKeyCodes.add(primaryKeyCode.toString());
		}
		return StringEscape.createEscapedSeparatedString(
				stringPrimaryKeyCodes.toArray(new String[stringPrimaryKeyCodes.size()]),
				PERSISTENCE_SEPARATOR_CHAR,
				PERSISTENCE_ESCAPE_CHAR);
	}

}
