/*
 * Turns a prepared series image source into the result that a load task returns.
 */
package MelvaVo;

import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;

public interface SeriesImageSourceMapper {

	Object transform(SeriesImageSource source);

}
