/*
 * Parses a "|"-separated QiSpace configuration into name/id pairs. Every pair must be a
 * comma-separated name and id, and ids must be unique. Equality and hashing use only the id, which
 * is what the duplicate check in parseAll uses.
 */
package MelvaVo;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Map;

class QiSpaceEntry {
	private static final String DUPLICATE_ID_MESSAGE = "Duplicate qiSpaceID detected in configuration. Old Value[{0}] New Value[{1}]";
	private static final String SPLIT_ERROR_MESSAGE = "QiSpace did not receive a comma separated name and id. Tried to split: {0}";
	private static final String EMPTY_CONFIG_MESSAGE = "An empty QiSpaces configuration was supplied";

	public final String name;
	public final String id;

	QiSpaceEntry(String rawEntry) throws Exception {
		// String.split drops trailing empty parts, so "CT," gives one part and throws, and "a,b,c"
		// gives three and throws.
		String[] parts = rawEntry.split(",");
		if (parts.length != 2) {
			throw new Exception(MessageFormat.format(SPLIT_ERROR_MESSAGE, rawEntry));
		}
		this.name = parts[0].trim();
		this.id = parts[1].trim();
	}

	public String toConfigString() {
		return this.name + "," + this.id;
	}

	@Override
	public String toString() {
		return this.name;
	}

	/**
	 * Hashes only the id, matching equals, so entries with the same id and different names
	 * collide.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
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
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		QiSpaceEntry other = (QiSpaceEntry) obj;
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		}
		else if (!this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	static QiSpaceEntry[] parseAll(String qiSpaceFullNames) throws Exception {
		if (qiSpaceFullNames == null) {
			throw new Exception(EMPTY_CONFIG_MESSAGE);
		}
		String trimmedConfig = qiSpaceFullNames.trim();
		if (trimmedConfig.isEmpty()) {
			throw new Exception(EMPTY_CONFIG_MESSAGE);
		}
		// Trailing separators vanish: "CT,1|" yields one entry. A leading "|" yields an empty
		// first part, which fails the comma split.
		String[] splitConfigs = trimmedConfig.split("\\|");

		if (splitConfigs.length == 0 && !trimmedConfig.isEmpty()) {
			splitConfigs = new String[] { trimmedConfig };
		}

		QiSpaceEntry[] qiSpaceEntries = new QiSpaceEntry[splitConfigs.length];
		Map<QiSpaceEntry, QiSpaceEntry> encounteredIds = Maps.newHashMap();

		int i = 0;
		for (String qiSpaceFullName : splitConfigs) {
			QiSpaceEntry entry = new QiSpaceEntry(qiSpaceFullName);
			// The message uses toString, so "CT,7|MR,7" throws with Old Value[CT] New Value[MR].
			if (encounteredIds.containsKey(entry)) {
				throw new Exception(MessageFormat.format(DUPLICATE_ID_MESSAGE, encounteredIds.get(entry), entry));
			}
			encounteredIds.put(entry, entry);
			qiSpaceEntries[i++] = entry;
		}
		return qiSpaceEntries;
	}
}
