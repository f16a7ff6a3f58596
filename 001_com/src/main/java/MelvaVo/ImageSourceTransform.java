package MelvaVo;

import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;

/**
 * Turns a loaded series image source into the result the thumbnail states work from.
 */
public interface ImageSourceTransform extends SeriesImageSourceMapper {
    SeriesLoadResult transform(SeriesImageSource source);
}
