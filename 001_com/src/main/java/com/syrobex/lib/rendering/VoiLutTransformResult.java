/*
 * Holds the mapping function used by default together with an ordered, immutable list of
 * alternative transforms. Both are non-null. The nested Builder collects transforms in insertion
 * order and produces the immutable result.
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;

/**
 * The default function is stored on its own and is not required to match any listed transform.
 */
public class VoiLutTransformResult {
    private final PixelDisplayValueMappingFunction mDefaultMappingFunction;
    private final ImmutableList<VoiLutTransform> mVoiLutTransforms;

    public VoiLutTransformResult(
            PixelDisplayValueMappingFunction defaultMappingFunction,
            ImmutableList<VoiLutTransform> voiLutTransforms) {
        mDefaultMappingFunction = Preconditions.checkNotNull(defaultMappingFunction);
        mVoiLutTransforms = Preconditions.checkNotNull(voiLutTransforms);
    }

    public PixelDisplayValueMappingFunction getDefaultMappingFunction() {
        return mDefaultMappingFunction;
    }

    public ImmutableList<VoiLutTransform> getVoiLutTransforms() {
        return mVoiLutTransforms;
    }

    public static class Builder {
        /**
         * Keeps insertion order, so the order of the addTransform and addAllTransforms calls is
         * the order of the built list.
         */
        private final List<VoiLutTransform> mVoiLutTransforms = Lists.newArrayList();
        private PixelDisplayValueMappingFunction mDefaultMappingFunction;

        public void setDefaultMappingFunction(PixelDisplayValueMappingFunction function) {
            mDefaultMappingFunction = function;
        }

        public void addTransform(VoiLutTransform transform) {
            mVoiLutTransforms.add(transform);
        }

        public void addAllTransforms(Collection<VoiLutTransform> transforms) {
            mVoiLutTransforms.addAll(transforms);
        }

        /**
         * Calling build without a default function throws NullPointerException from the
         * constructor check. ImmutableList.copyOf also rejects any null transform. Because it
         * copies, later additions to the builder do not change results that were already built.
         */
        public VoiLutTransformResult build() {
            return new VoiLutTransformResult(mDefaultMappingFunction, ImmutableList.copyOf(mVoiLutTransforms));
        }
    }
}
