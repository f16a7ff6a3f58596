/*
 * Contract for objects that supply annotation lists for given image parameters and a scale.
 */
package MelvaVo;

import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;

public interface AnnotationSource
{
	public List getAnnotations(ImageParameters imageParameters, double scale);
	public AnnotationSource resolve();
}
