/*
 * Step processor that turns a DynamicProtocolStep into a concrete processor chosen by its step id
 * and hands realization to it. The grid copy and the predicate are fixed at construction. A fresh
 * processor is created on every dispatch, so no processor state carries from one call to the next.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.MammographyLayoutBuilder;
import MelvaVo.StudyModel;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.KeyImagesDatasetType;

import java.util.List;

public class DynamicStepDispatcher
implements StepProcessor
{
    private final Grid m_grid;
    private final Predicate m_predicate;

    public DynamicStepDispatcher(Grid a_grid, Predicate a_predicate)
    {
        // Null arguments fail here with NullPointerException instead of on the first dispatch.
        m_grid = Preconditions.checkNotNull(a_grid).copy();
        m_predicate = Preconditions.checkNotNull(a_predicate);
    }

    public List<ImageDataset> dispatch(List<? super ImageDataset> a_expected, DynamicProtocolStep a_step, StudyModel a_studyModel, DatasetInspectorProvider a_inspectorProvider, ControlFileLookup a_controlFileLookup)
    {
        StepProcessor client = createStep(a_step.getStepId(), m_predicate);

        return client.realize(a_expected, a_step, a_studyModel, a_inspectorProvider, a_controlFileLookup);
    }

    private StepProcessor createStep(DynamicStepId a_stepId, Predicate a_predicate)
    {
        // Only four ids have processors. OVERALL_OVERVIEW, CLINICAL_OVERVIEW,
        // NON_CLINICAL_OVERVIEW and ADDITIONAL_OVERVIEW reach default and throw
        // IllegalArgumentException, and a null id throws NullPointerException from the switch.
        switch (a_stepId)
        {
            case KEY_IMAGES:
                // Key images reuse the dataset type filter with a single KeyImagesDatasetType.
                return new DatasetTypeStep(CollectionUtilities.finalList(new DatasetType[]{new KeyImagesDatasetType()}));
            case CATCH_ALL:
                return new CatchAllStep(m_grid);
            case MAMMOGRAPHY_CATCH_ALL:
                return new MammographyLayoutBuilder(a_predicate);
            case FOUR_BY_TWO_ADDITIONAL_VIEWS:
                return new AdditionalViewsStepRealizer(a_predicate);
            default:
                throw new IllegalArgumentException("Unknown dynamic step: " + a_stepId);
        }
    }

    @Override
    public List<ImageDataset> realize(List a_expected, ProtocolStep2 a_step, StudyModel a_studyModel, DatasetInspectorProvider a_inspectorProvider, ControlFileLookup a_controlFileLookup)
    {
        // The cast requires a DynamicProtocolStep, and any other ProtocolStep2 fails with
        // ClassCastException.
        return dispatch(a_expected, (DynamicProtocolStep) a_step, a_studyModel, a_inspectorProvider, a_controlFileLookup);
    }
}
