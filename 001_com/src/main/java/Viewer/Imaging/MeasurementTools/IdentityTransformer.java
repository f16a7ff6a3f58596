package Viewer.Imaging.MeasurementTools;

import org.apache.commons.collections.Transformer;

/**
 * Returns its argument unchanged, so regions are drawn without moving their coordinates.
 */
final class IdentityTransformer implements Transformer
{
	@Override
	public Object transform(Object o)
	{
		return o;
	}
}
