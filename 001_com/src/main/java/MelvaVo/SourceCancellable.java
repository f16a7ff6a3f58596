/*
 * Cancels a series image load by closing the image source it wraps; SeriesLoadTask uses it as its
 * last cancellable.
 */
package MelvaVo;

import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.tools.lib.concurrent.Cancellable;

final class SourceCancellable implements Cancellable {
	
	final SeriesImageSource source;

	SourceCancellable(SeriesImageSource source) {
		this.source = source;
	}

	@Override
	public void cancel() {
		source.close();
	}
}
