/*
 * Access rules used while editing a collection to send. They make sure that raising the collection
 * above PRIVATE does not leave private cases in its case list.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

class SendAccessPolicy extends AccessLevelEditor {
	final SendToPacsDialog dialog;
	
	SendAccessPolicy(final SendToPacsDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean isAllowedChange(AccessLevel currentLevel, AccessLevel newLevel) {
		// Only a change from PRIVATE to another level needs checking; every other change passes.
		if (currentLevel != AccessLevel.PRIVATE || newLevel == AccessLevel.PRIVATE) {
			return true;
		}
		List cases = dialog.casesPanel.getCases();
		Collection casesToRemove = new ArrayList();
		for (TeachingCase teachingCase : (List<TeachingCase>) cases) {
			if (teachingCase.getAccessLevel() == AccessLevel.PRIVATE) {
				casesToRemove.add(teachingCase);
			}
		}
		// With no private cases in the list, there is nothing to confirm.
		if (casesToRemove.isEmpty()) {
			return true;
		}

		final boolean approved = confirmAccessLevelChange(
			dialog, 
			newLevel, 
			"Teaching Collection", 
			"Teaching Cases", 
			false
		);
		// On approval, the private cases are dropped from the case list and the change goes
		// through; a refusal returns false.
		if (approved) {
			for (TeachingCase teachingCase : (Collection<TeachingCase>) casesToRemove) {
				dialog.casesPanel.removeModel(teachingCase);
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public Set getCompatibleLevels() {
		// The levels offered depend on the details panel's current selection, as
		// CollectionDetailsPanel.getAvailableAccessLevels works them out.
		return dialog.detailsPanel.getAvailableAccessLevels();
	}
	
	@Override
	public Set getAssociatedLevels() {
		return AccessLevel.getAllAccessLevels();
	}
	
	@Override
	public boolean supportsChildren() {
		return dialog.viewerContext.isProtocol2Supported();
	}
	
	@Override
	public AccessLevel getAccessLevel() {
		return TeachingFileObjectType.TEACHING_COLLECTION.getDefaultAccessLevel();
	}
}
