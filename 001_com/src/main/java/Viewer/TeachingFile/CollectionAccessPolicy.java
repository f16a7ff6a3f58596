/*
 * Access rules for a collection created from the collections panel, taking child support and
 * allowed levels from that panel's owner.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;

import java.util.Set;

class CollectionAccessPolicy extends AccessLevelEditor {
	final CollectionsPanel collectionsPanel;
	
	CollectionAccessPolicy(final CollectionsPanel collectionsPanel) {
		this.collectionsPanel = collectionsPanel;
	}
	
	@Override
	public boolean isAllowedChange(AccessLevel currentLevel, AccessLevel newLevel) {
		// Accepts every level change without any check.
		return true;
	}

	@Override
	public Set getCompatibleLevels() {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public boolean supportsChildren() {
		return collectionsPanel.owner.supportsChildren();
	}
	
	@Override
	public Set getAssociatedLevels() {
		return collectionsPanel.owner.getCompatibleLevels();
	}
	
	@Override
	public AccessLevel getAccessLevel() {
		// Uses the collection type's default level when the owner's compatible levels include it;
		// otherwise the new collection falls back to PRIVATE.
		AccessLevel defaultLevel = TeachingFileObjectType.TEACHING_COLLECTION.getDefaultAccessLevel();
		if (getAssociatedLevels().contains(defaultLevel)) {
			return defaultLevel;
		}
		return AccessLevel.PRIVATE;
	}
}
