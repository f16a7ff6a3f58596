/*
 * Display config registered for NM through QUATERNARY_CONFIG; it appends four named overlays after
 * the default display tags.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;

import Viewer.Imaging.SliceDisplay.OverlayRegistry;

final class QuaternaryModalityConfig extends ModalityDisplayConfig {

	QuaternaryModalityConfig(LogicalModality modality) {
		super(modality);
	}

	@Override
	protected void initTags() {
		// addTag appends, so these come after the eight default display entries, in this order.
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(195)));
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(320)));
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(207)));
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(321)));
	}
	
}
