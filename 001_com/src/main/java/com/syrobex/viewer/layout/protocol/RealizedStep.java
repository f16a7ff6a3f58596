/*
 * Holds a protocol step whose selections may not use the MOST_RECENT chronology, and matches its
 * items to the image datasets of a study. match first gathers, per dataset, every item whose
 * study, inspectors and control-file lookup accept it; an item is tried strictly first and then
 * with fallback options. It then inverts that map, giving a dataset with several matching items
 * only to items of nonzero priority unless all of them have priority zero. Selections, options and
 * level live in an ImageStep, and per-item weights default to 0.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorManager;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.ImageCollectionCache;
import MelvaVo.Study2;
import MelvaVo.StudyModel;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.Log;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A protocol step realized as a set of ProtocolSelections, held in an ImageStep
 * together with the options and level used to lay them out as views.
 */
public class RealizedStep implements ProtocolPage {

    /**
     * Holds the selections, the options (read back through getViews) and the level (read back
     * through getPriority).
     */
    private final ImageStep imageStep;

    /**
     * Weights per protocol item; items not in the map weigh 0.
     */
    private final Map<ProtocolItem2, Integer> weights;

    public RealizedStep(List<ProtocolSelection> selections, Set<StepOption> options, int level,
                        Map<ProtocolItem2, Integer> weights) {
        // Rejects MOST_RECENT items before anything is stored, so every later match sees a
        // concrete chronology.
        validateSelections(selections);

        this.imageStep = new ImageStep(selections, options, level);
        this.weights = CollectionUtilities.finalMap(weights);
    }

    /**
     * With SINGLE_MONITOR, only the first item of the image step is returned, as a one-element
     * list.
     */
    public List<ProtocolSelection> getEffectiveSelections() {
        if (getOptions().contains(StepOption.SINGLE_MONITOR)) {
            return CollectionUtilities.finalList(new ProtocolSelection[]{(ProtocolSelection) imageStep.getItems().get(0)});
        }
        return imageStep.getItems();
    }

    /** All selections of the step, the first alone shown under SINGLE_MONITOR included. */
    @Override
    public List getSelections() {
        return imageStep.getSelections();
    }

    /** The image step holding this step's selections, options and level. */
    public ImageStep getImageStep() {
        return imageStep;
    }

    public Set<StepOption> getOptions() {
        return imageStep.getViews();
    }

    public int getLevel() {
        return imageStep.getPriority();
    }

    /**
     * Returns 0 both for an item that is absent from the map and for one stored with weight 0.
     */
    public int getWeight(ProtocolItem2 protocolItem) {
        int weight = 0;
        if (weights.containsKey(protocolItem)) {
            weight = weights.get(protocolItem);
        }
        return weight;
    }

    /**
     * Entry point that takes the image collection cache as the inspector provider; the private
     * overload asserts it is not a DatasetInspectorManager.
     */
    public static ImmutableList<ImageDataset> matchDatasets(ProtocolItem2 item, StudyModel study, 
            ImageCollectionCache cache, ControlFileLookup controlFileLookup) {
        return matchDatasets(item, study, (DatasetInspectorProvider) cache, controlFileLookup);
    }

    /**
     * Result keys are protocol items, and each item's list holds the datasets assigned to it after
     * priority resolution.
     */
    public ListMultimap<ProtocolItem2, ImageDataset> match(
            StudyModel dataModel, DatasetInspectorProvider provider, ControlFileLookup controlFileLookup) {
        ImmutableListMultimap<ImageDataset, ProtocolItem2> multimap = 
            collectMatches(dataModel, provider, controlFileLookup);
        return assignToViews(multimap);
    }

    private ImmutableListMultimap<ImageDataset, ProtocolItem2> collectMatches(
            StudyModel dataModel, DatasetInspectorProvider provider, ControlFileLookup controlFileLookup) {
        ImmutableListMultimap.Builder<ImageDataset, ProtocolItem2> builder = ImmutableListMultimap.builder();
        // Items from flattening the step are put in a hash set, so an item listed twice is matched
        // once; the iteration order is that of the set.
        Set<ProtocolItem2> effectiveSelections = Sets.newHashSet(ViewSelectionUtils.flattenSeries(this));
        for (ProtocolItem2 item : effectiveSelections) {
            ImmutableList<ImageDataset> matched = matchDatasets(item, dataModel, provider, controlFileLookup);
            for (ImageDataset dataset: matched) {
                builder.put(dataset, item);
            }
        }
        return builder.build();
    }

    /**
     * A dataset matched by a single item goes straight to that item; a dataset matched by several
     * is resolved by priority.
     */
    private static ImmutableListMultimap<ProtocolItem2, ImageDataset> assignToViews(
            ImmutableListMultimap<ImageDataset, ProtocolItem2> multimap) {

        ImmutableListMultimap.Builder<ProtocolItem2, ImageDataset> assigned = ImmutableListMultimap.builder();

        for (ImageDataset dataset: multimap.keySet()) {
            ImmutableList<ProtocolItem2> matchingViews = multimap.get(dataset);

            // Single view match assignment
            if (matchingViews.size() == 1) {
                ProtocolItem2 item = matchingViews.get(0);
                Log.debug(MessageFormat.format("Assigning dataset {0} to only matching view description {1}", dataset, item));
                assigned.put(item, dataset);
            } else {
                Log.debug(MessageFormat.format("Dataset {0} matches view descriptions: ", dataset));
                // Example: items with priorities 0, 2 and 1 all match; the maximum is 2, so the
                // dataset goes only to the items with priorities 2 and 1.
                assignDataset(dataset, matchingViews, assigned, maxPriorityIsZero(matchingViews));
            }
        }

        return assigned.build();
    }

    /**
     * The maximum starts at 0, so if all priorities are zero or negative, this returns true. It
     * also writes each item to the trace log.
     */
    private static boolean maxPriorityIsZero(ImmutableList<ProtocolItem2> matchingViews) {
        int priority = 0;
        for (ProtocolItem2 item: matchingViews) {
            Log.trace("   " + item);
            if (item.getPriority() > priority) {
                priority = item.getPriority();
            }
        }
        return priority == 0;
    }

    /**
     * When only0 is false, items of priority exactly 0 are skipped; all other items, negative
     * priorities included, receive the dataset.
     */
    private static void assignDataset(ImageDataset dataset, ImmutableList<ProtocolItem2> matchingViews,
            ImmutableListMultimap.Builder<ProtocolItem2, ImageDataset> assigned, boolean only0) {

        for (ProtocolItem2 item: matchingViews) {
            if (item.getPriority() == 0 && !only0) {
                continue;
            }

            assigned.put(item, dataset);
        }

        if (only0) {
            Log.trace("> assigning it to all matched views.");
        } else {
            Log.trace("> assigning it to all matched views, except 'Any' views.");
        }
    }

    private static ImmutableList<ImageDataset> matchDatasets(ProtocolItem2 item, StudyModel dataModel, 
            DatasetInspectorProvider provider, ControlFileLookup controlFileLookup) {
        assert !(provider instanceof DatasetInspectorManager);
        final ChronologyTag chronology = item.getChronologyTag();
        // MOST_RECENT has no single study to resolve to here, so it fails outright instead of
        // matching.
        if (chronology == ChronologyTags.MOST_RECENT) {
            throw new IllegalStateException("Cannot have MOST_RECENT chronology in realized steps");
        }
        Study2 model = dataModel.getStudyFor(chronology);
        // A chronology with no study in the model yields no datasets rather than an error.
        if (model == null) {
            return ImmutableList.of();
        }

        Collection<DatasetInspector> inspectors = provider.getInspectorContext(model);
        ImmutableList<ImageDataset> datasets = ViewSelectionUtils.getImagesForSeries(model);

        // Try without the fallback options first, then with them.
        ImmutableList<ImageDataset> matches = matchWithOptions(
                item, datasets, inspectors, controlFileLookup, false);
        // The fallback pass, which ignores optional criteria, runs only when the strict pass
        // matched nothing, so strict matches take precedence.
        if (matches.isEmpty()) {
            matches = matchWithOptions(item, datasets, inspectors, controlFileLookup, true);
                if (!matches.isEmpty()) {
                    Log.trace("Matched datasets to view " + item + " using fallback options.");
                }
        }
        return matches;
    }

    private static ImmutableList<ImageDataset> matchWithOptions(ProtocolItem2 item,
            Collection<ImageDataset> images, Collection<DatasetInspector> inspectors, 
        ControlFileLookup controlFileLookup, boolean ignoreOptionalSS) {
        ImmutableList.Builder<ImageDataset> builder = ImmutableList.builder();
        for (ImageDataset image: images) {
            // Reslices are excluded from matching.
            if (FoviaReconstruction.isReslice(image)) {
                continue;
            }
            DatasetInspector dataset = new DatasetInspector(image);
            // Each image is wrapped in a new DatasetInspector for the match call; the ignore flag
            // is passed through unchanged.
            if (item.matches(dataset, inspectors, controlFileLookup, ignoreOptionalSS)) {
                builder.add(image);
            }
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // Example output: "RealizedStep 1f2e3d: 2x2 tag label, tag label; 1x1 tag label", where
        // each selection gives its grid size and then the chronology and label of each item.
        StringBuilder builder = new StringBuilder();
        builder.append("RealizedStep ").append(Integer.toHexString(System.identityHashCode(this))).append(": ");
        for (Iterator<ProtocolSelection> stepIterator = getEffectiveSelections().iterator(); stepIterator.hasNext();) {
            ProtocolSelection selection = stepIterator.next();
            builder.append(selection.getGrid().rowCount()).append("x").append(selection.getGrid().columnCount());
            for (Iterator<ProtocolItem2> itemIterator = selection.getProtocols().iterator(); itemIterator.hasNext();) {
                ProtocolItem2 item = itemIterator.next();
                builder.append(" ").append(item.getChronologyTag());
                builder.append(" ").append(item.getLabel());
                if (itemIterator.hasNext()) {
                    builder.append(","); // comma : next item of the selection
                }
            }
            if (stepIterator.hasNext()) {
                builder.append("; "); // semicolon : next selection
            }
        }
        return builder.toString();
    }

    /**
     * Walks every item of every selection and fails on the first MOST_RECENT one; an empty list
     * passes.
     */
    private static void validateSelections(List<ProtocolSelection> selections) {
        for (ProtocolSelection selection: selections) {
            for (ProtocolItem2 item: selection.getProtocols()) {
                if (item.getChronologyTag() == ChronologyTags.MOST_RECENT) {
                    throw new IllegalArgumentException("Invalid chronology tag for a RealizedStep: " + item);
                }
            }
        }
    }

}
