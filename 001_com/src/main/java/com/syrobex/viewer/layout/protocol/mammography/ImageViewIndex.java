/*
 * Builds two lookup tables over image view descriptors so callers can fetch them by group key or
 * by persistent image id. indexAll runs each study's inspectors through ViewCollector and
 * ImageViewWrapper, keeps the descriptors TomosynthesisFilter accepts, and adds them to both
 * tables. create skips that pipeline and indexes descriptors it is given directly. Only index
 * fills the tables, and nothing clears them, so repeated calls add to what is already held.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectorManager;
import MelvaVo.DatasetInspectorProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class ImageViewIndex {
    /**
     * Maps a group key to its descriptors; ArrayListMultimap keeps duplicates and insertion order
     * within each key.
     */
    private final Multimap byGroup  = ArrayListMultimap.create();
    /**
     * Maps an image id to its descriptor; a later descriptor with the same id replaces the earlier
     * one.
     */
    private final Map      byImageId = Maps.newHashMap();

    private void index(Collection images) {
        for (ImageViewDescriptor image : (Collection<ImageViewDescriptor>) images) {
            // Descriptors without a group key can be reached through findById only.
            if (image.getGroupKey().isPresent()) {
                byGroup.put(image.getGroupKey().get(), image);
            }
            byImageId.put(image.getImageId(), image);
        }
    }

    public Collection getGroupKeys() {
        // keys() repeats a key once per descriptor; copying into a HashSet removes the repeats and
        // hands back a fresh set.
        return Sets.newHashSet(byGroup.keys());
    }

    public void indexAll(Collection studies, DatasetInspectorProvider manager) {
        index(collectAndFilter(studies, manager));
    }

    private static ArrayList collectAndFilter(Collection studies, DatasetInspectorProvider inspectors) {
        // Throws IllegalArgumentException unless the provider is a DatasetInspectorManager.
        Preconditions.checkArgument(inspectors instanceof DatasetInspectorManager);
        // Applies a ViewCollector to each study, giving one collection of descriptors per study,
        // which flatten then merges into a single collection.
        Collection viewDescriptorsGroupedByDataset = CollectionUtilities.collect(studies, collectViews(inspectors));

        Collection viewDescriptors = CollectionUtilities.flatten(viewDescriptorsGroupedByDataset);

        return CollectionUtilities.filter(viewDescriptors, tomosynthesisFilter());
    }

    @VisibleForTesting
    public static ImageViewIndex create(Collection studies) {
        ImageViewIndex index = new ImageViewIndex();
        index.index(studies);
        return index;
    }

    public Collection getByGroup(String groupKey) {
        // Returns a copy, so an unknown key gives an empty list and edits to the result leave the
        // index unchanged.
        return Lists.newArrayList(byGroup.get(groupKey));
    }

    public Optional findById(PersistentImageId imageId) {
        // Absent when no descriptor with this id has been indexed.
        return Optional.fromNullable(byImageId.get(imageId));
    }

    private static Function collectViews(DatasetInspectorProvider source) {
        return new ViewCollector(source);
    }

    static Function wrapperFunction() {
        return new ImageViewWrapper();
    }

    private static Predicate tomosynthesisFilter() {
        return new TomosynthesisFilter();
    }

}
