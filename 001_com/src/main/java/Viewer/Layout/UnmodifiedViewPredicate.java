package Viewer.Layout;

import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.mammography.ImageViewDescriptor;

/**
 * Predicate matching descriptors whose view lacks the BTO modifier, the counterpart of
 * BtoViewPredicate, so the two together cover every descriptor.
 */
final class UnmodifiedViewPredicate implements Predicate
{
    /**
     * Input must be an ImageViewDescriptor; anything else throws ClassCastException.
     */
    @Override
    public boolean apply(Object input)
    {
        return !TomosynthesisUtils.hasBtoModifier((ImageViewDescriptor)input);
    }
}
