/*
 * Protocol step that selects the current study's images accepted by at least one type from a fixed
 * list of dataset types. collectDatasets resolves the current study, asks the inspector provider
 * for its contexts, wraps each image in a DatasetInspector and keeps those that matches accepts.
 * The result is immutable and keeps the order in which ViewSelectionUtils returns the images.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.ProtocolLayouts;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Collection;
import java.util.List;

public class DatasetTypeStep
extends AbstractProtocolBuilder
{
    private final List<DatasetType> m_datasetTypes;

    public DatasetTypeStep(Collection<? extends DatasetType> a_datasetTypes)
    {
        m_datasetTypes = CollectionUtilities.<DatasetType>finalList(a_datasetTypes);
    }

    @Override
    protected Collection<ImageDataset> collectDatasets(List a_expected, StudyModel a_studyModel, DatasetInspectorProvider a_inspectorProvider, ControlFileLookup a_controlFileLookup)
    {
        Study2 currentStudy = ProtocolLayouts.currentStudy(a_studyModel);

        // With no types nothing can match, so this returns early and skips fetching contexts and
        // inspecting images.
        if (m_datasetTypes.isEmpty())
        {
            return ImmutableList.of();
        }

        Collection contexts = a_inspectorProvider.getInspectorContext(currentStudy);

        final List<ImageDataset> datasets = Lists.newArrayList();

        for (ImageDataset dataset : (List<ImageDataset>) ViewSelectionUtils.getImagesForSeries(currentStudy))
        {
            DatasetInspector inspector = new DatasetInspector(dataset);

            if (matches(inspector, contexts, a_controlFileLookup))
            {
                datasets.add(dataset);
            }
        }

        // The result is copied into an immutable list, like the empty result above.
        return ImmutableList.copyOf(datasets);
    }

    private boolean matches(DatasetInspector a_inspector, Collection a_contexts, ControlFileLookup a_controlFile)
    {
        for (DatasetType type : m_datasetTypes)
        {
            // The last argument is false on every check, and the first type that accepts the image
            // ends the search.
            if (type.matches(a_inspector, a_contexts, a_controlFile, false))
            {
                return true;
            }
        }

        return false;
    }
}
