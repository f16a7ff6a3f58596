/*
 * Display config registered for CT through TERTIARY_CONFIG. It appends three named overlays to the
 * display tags, and one named overlay plus slice thickness/spacing to the extra tags.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;

import com.archimed.dicom.DDict;

import Viewer.Imaging.SliceDisplay.OverlayRegistry;

final class TertiaryModalityConfig extends ModalityDisplayConfig {

	TertiaryModalityConfig(LogicalModality modality) {
		super(modality);
	}

	@Override
	protected void initTags() {
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(206)));
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(299)));
		addTag(this.displayTags, OverlayRegistry.getByName(DDict.getDescription(280)));
		// The extra-tag additions match SecondaryModalityConfig's. They land after the four
		// tertiary defaults.
		addTag(this.extraTags, OverlayRegistry.getByName(DDict.getDescription(451)));
		addTag(this.extraTags, OverlayRegistry.sliceThicknessSpacing);
	}
	
}
