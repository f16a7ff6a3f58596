/*
 * Guava predicate that keeps an image view descriptor when TomosynthesisUtils.hasValidView accepts
 * it; input of any other type throws ClassCastException.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Layout.TomosynthesisUtils;

import com.google.common.base.Predicate;

final class TomosynthesisFilter implements Predicate {
    public boolean isTomosynthesis(ImageViewDescriptor image) {
        return TomosynthesisUtils.hasValidView(image);
    }

    @Override
    public boolean apply(Object input) {
        return isTomosynthesis((ImageViewDescriptor) input);
    }

}
