/*
 * Guava function that turns one study into image view descriptors. It asks the held provider for
 * the study's inspector context and maps that through ImageViewWrapper. ImageViewIndex applies it
 * to each study before flattening the results.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectorProvider;
import MelvaVo.Study2;

import com.google.common.base.Function;

import java.util.Collection;

final class ViewCollector implements Function {
    final DatasetInspectorProvider source;

    ViewCollector(DatasetInspectorProvider source) {
        this.source = source;
    }

    public Collection collectFrom(Study2 study) {
        return CollectionUtilities.collect(source.getInspectorContext(study), ImageViewIndex.wrapperFunction());
    }

    @Override
    public Object apply(Object from) {
        return collectFrom((Study2) from);
    }
}
