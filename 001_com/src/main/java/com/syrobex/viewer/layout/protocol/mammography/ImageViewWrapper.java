/*
 * Guava function that wraps a dataset inspector in a DicomImageInfo descriptor; ViewCollector
 * applies it to a study's inspectors.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetInspector;

import com.google.common.base.Function;

final class ImageViewWrapper implements Function {
    public ImageViewDescriptor wrap(DatasetInspector inspector) {
        return new DicomImageInfo(inspector);
    }

    @Override
    public Object apply(Object from) {
        return wrap((DatasetInspector) from);
    }
}
