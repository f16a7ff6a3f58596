/*
 * Null-object annotation source: it always returns an immutable empty list, and resolving it
 * yields the same instance.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;

class EmptyAnnotationSource implements AnnotationSource {
	@Override
	public List getAnnotations(ImageParameters imageParameters, double scale) {
		return ImmutableList.of();
	}

	@Override
	public AnnotationSource resolve() {
		return this;
	}
}
