/*
 * Accepts ImageViewDescriptors that carry the BTO modifier, as reported by
 * TomosynthesisUtils.hasBtoModifier; non-descriptor input throws ClassCastException.
 */
package Viewer.Layout;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewDescriptor;

final class TomosynthesisPredicate implements Predicate
{
    public boolean isTomosynthesis(ImageViewDescriptor descriptor)
    {
        return TomosynthesisUtils.hasBtoModifier(descriptor);
    }

    @Override
    public boolean apply(Object input)
    {
        return isTomosynthesis((ImageViewDescriptor)input);
    }
}
