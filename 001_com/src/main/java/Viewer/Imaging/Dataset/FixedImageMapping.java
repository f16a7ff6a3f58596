/*
 * An ImageIdMapping whose constructor still checks the lists for equal size and duplicates. It
 * maps any id to one fixed target, reports the stored index as its size and refuses reverse
 * lookups.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.List;

final class FixedImageMapping extends ImageIdMapping
{
    final int index;
    final ImageId targetId;

    FixedImageMapping(List sources, List targets, int index,
                      ImageId targetId)
    {
        super(sources, targets);
        this.index = index;
        this.targetId = targetId;
    }

    @Override
    public int size()
    {
        return index;
    }

    @Override
    public ImageId getTarget(ImageId imageId)
    {
        // Any id, even one never added, maps to targetId.
        return targetId;
    }

    @Override
    public ImageId getSource(ImageId imageId)
    {
        throw new UnsupportedOperationException("Cannot map from target to source");
    }
}
