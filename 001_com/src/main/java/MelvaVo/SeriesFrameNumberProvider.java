/*
 * Frame number provider for bitmap overlays. It answers each image id lookup by calling
 * SeriesHeaderUtils.getFrameNumber on the one series header given at construction.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.util.BitmapOverlayUtils;

final class SeriesFrameNumberProvider implements BitmapOverlayUtils.FrameNumberProvider {

    final SeriesHeader header;

    SeriesFrameNumberProvider(SeriesHeader header) {
        this.header = header;
    }

    public int getFrameNumber(ImageId imageId) {
        return SeriesHeaderUtils.getFrameNumber(header, imageId);
    }
}
