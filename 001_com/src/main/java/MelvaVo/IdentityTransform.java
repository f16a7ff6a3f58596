/*
 * Passes a series image source through unchanged and returns the same instance it receives.
 */
package MelvaVo;

import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;

final class IdentityTransform implements SeriesImageSourceMapper {

	@Override
	public SeriesImageSource transform(SeriesImageSource source) {
		return source;
	}

}
