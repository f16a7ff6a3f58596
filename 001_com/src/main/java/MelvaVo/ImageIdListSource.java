/*
 * Serves overlay lookups by mapping each element that getOverlays returns through one shared
 * BitmapOverlayExtractor.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

public abstract class ImageIdListSource implements BitmapOverlayManager
{
    private static final Function valueFunction = new BitmapOverlayExtractor();

    @Override
    public final List findOverlays(ImageId id)
    {
        // Lists.transform returns a lazy view, so the extractor runs on every element access and
        // later changes to the source list show through.
        return Lists.transform(getOverlays(id), valueFunction);
    }
}
