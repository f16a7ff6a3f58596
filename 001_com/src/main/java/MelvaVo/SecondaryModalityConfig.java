/*
 * Display config registered for MR through SECONDARY_CONFIG. It appends three named overlays to
 * the display tags, and one named overlay plus slice thickness/spacing to the extra tags.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;

import Viewer.Imaging.SliceDisplay.OverlayRegistry;

final class SecondaryModalityConfig extends ModalityDisplayConfig {

	SecondaryModalityConfig(LogicalModality modality) {
		super(modality);
	}

	@Override
	protected void initTags() {
		// These appends follow the eight defaults, and the extra tags follow the four tertiary
		// defaults.
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(224)));
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(213)));
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(214)));
		addTag(this.extraTags, OverlayRegistry.getByName(DDict.getDescription(451)));
		addTag(this.extraTags, OverlayRegistry.sliceThicknessSpacing);
	}
	
}
