/*
 * Guava predicate that accepts an ImageViewDescriptor whose view equals the stored view once
 * modifiers are ignored, as decided by MammographyViewUtils.equalsIgnoreModifiers.
 */
package Viewer.Layout;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewDescriptor;

final class MammographyViewMatcher implements Predicate
{
    final MammographyView view;

    MammographyViewMatcher(MammographyView view)
    {
        this.view = view;
    }

    public boolean matchesView(ImageViewDescriptor imageViewDescriptor)
    {
        return MammographyViewUtils.equalsIgnoreModifiers(view, imageViewDescriptor.getView());
    }

    @Override
    public boolean apply(Object input)
    {
        // Input that is not an ImageViewDescriptor fails with ClassCastException.
        return matchesView((ImageViewDescriptor)input);
    }
}
