/*
 * Contract for supplying VOI LUT transforms per image, either as a single transform or as a list
 * of them.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.VoiLutTransform;

public interface VoiLutProvider
{

	VoiLutTransform getTransform( ImageId imageId );

	ImmutableList<VoiLutTransform> getTransforms( ImageId imageId );

}
