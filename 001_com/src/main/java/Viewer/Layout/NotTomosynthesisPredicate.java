/*
 * Accepts ImageViewDescriptors without the BTO modifier, as reported by
 * TomosynthesisUtils.hasBtoModifier, which makes it the exact inverse of TomosynthesisPredicate.
 */
package Viewer.Layout;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewDescriptor;

final class NotTomosynthesisPredicate implements Predicate
{
    public boolean isNotTomosynthesis(ImageViewDescriptor imageViewDescriptor)
    {
        return !TomosynthesisUtils.hasBtoModifier(imageViewDescriptor);
    }

    @Override
    public boolean apply(Object input)
    {
        // Non-descriptor input throws ClassCastException.
        return isNotTomosynthesis((ImageViewDescriptor)input);
    }
}
