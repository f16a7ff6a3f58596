/*
 * Holds the position, spine label and offsets read by SpineLabelHandler and, on create, builds a
 * SpineLabelAnnotation; the dataset and image id are not used.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class SpineLabelCreator implements MeasurementCreator {
	final Coordinate4D sagittalTextOffset;
	final Coordinate4D position;
	final SpineLabel label;
	final Coordinate4D textOffset;
	final Coordinate4D defaultTextOffset;
	final SpineLabelHandler owner;

	SpineLabelCreator(SpineLabelHandler owner, Coordinate4D sagittalTextOffset, Coordinate4D position, SpineLabel label,
			Coordinate4D textOffset, Coordinate4D defaultTextOffset) {
		this.owner = owner;
		this.sagittalTextOffset = sagittalTextOffset;
		this.position = position;
		this.label = label;
		this.textOffset = textOffset;
		this.defaultTextOffset = defaultTextOffset;
	}

	@Override
	public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
		// With no sagittal offset the annotation is built from the text offset alone; otherwise
		// the sagittal and default offsets are used. SpineLabelHandler's validate lets them be
		// only both present or both absent, so for a creator built by that handler
		// defaultTextOffset is non-null in the second branch.
		if (this.sagittalTextOffset == null) {
			return new SpineLabelAnnotation(this.position, this.label, this.textOffset);
		} else {
			return new SpineLabelAnnotation(this.position, this.label, this.sagittalTextOffset, this.defaultTextOffset);
		}
	}
}
