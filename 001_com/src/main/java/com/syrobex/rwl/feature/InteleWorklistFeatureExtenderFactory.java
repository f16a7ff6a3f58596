/*
 * Builds one combined extender of each kind from a map of features to their session states. For
 * each kind it asks every feature for its extender and wraps all the results in a matching list
 * type. The map must be set once through setFeatureSessionStateMap before any create method runs:
 * create methods called earlier fail with NullPointerException, and a second set fails the state
 * check. Keys are cast to InteleWorklistFeature and values to InteleWorklistFeatureSessionState.
 * Because Guava's ImmutableList.Builder rejects null, a feature returning null from a create hook
 * makes the build fail.
 */
package com.syrobex.rwl.feature;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Iterator;
import java.util.Map;

public class InteleWorklistFeatureExtenderFactory {

    /**
     * Shared instance whose map is already set, so its create methods yield empty lists and
     * calling setFeatureSessionStateMap on it throws IllegalStateException.
     */
    public static final InteleWorklistFeatureExtenderFactory NULL_INSTANCE = new InteleWorklistFeatureExtenderFactory();

    /**
     * null until configured; the precondition in the setter uses this to allow only one
     * assignment.
     */
    private ImmutableMap mFeatureSessionStateMap = null;

    static {
        // Static initializers run in textual order, so NULL_INSTANCE already exists when this
        // block runs.
        NULL_INSTANCE.setFeatureSessionStateMap(ImmutableMap.of());
    }

    public void setFeatureSessionStateMap(ImmutableMap featureSessionStateMap) {
        // Throws IllegalStateException on any second call, even when the new map equals the
        // current one.
        Preconditions.checkState(mFeatureSessionStateMap == null);
        mFeatureSessionStateMap = featureSessionStateMap;
    }

    public FeatureTabExtender createFeatureTabExtender() {
        // Passes the map's entries and extenderExtractor to CollectionUtilities.collect, then
        // wraps the result in FeatureTabExtenderList.
        return new FeatureTabExtenderList(CollectionUtilities.collect(mFeatureSessionStateMap.entrySet(),
                extenderExtractor()));
    }

    public WorklistTabExtender createWorklistTabExtender() {
        ImmutableList.Builder builder = ImmutableList.builder();
        // Extenders are added in the map's iteration order, which is insertion order for a Guava
        // ImmutableMap, and that order carries into the list wrapper.
        for (Iterator iterator = mFeatureSessionStateMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            WorklistTabExtender tabExtender = ((InteleWorklistFeature) entry.getKey())
                    .createWorklistTabExtender((InteleWorklistFeatureSessionState) entry.getValue());
            builder.add(tabExtender);
        }

        return new WorklistTabExtenderList(builder.build());
    }

    public TodoPanelExtender createHistoryPanelExtender() {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Iterator iterator = mFeatureSessionStateMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            TodoPanelExtender panelExtender = ((InteleWorklistFeature) entry.getKey())
                    .createHistoryPanelExtender((InteleWorklistFeatureSessionState) entry.getValue());
            builder.add(panelExtender);
        }

        return new TodoPanelExtenderList(builder.build());
    }

    public PreviewPanelExtender createPreviewPanelExtender() {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Iterator iterator = mFeatureSessionStateMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            PreviewPanelExtender extender = ((InteleWorklistFeature) entry.getKey())
                    .createPreviewPanelExtender((InteleWorklistFeatureSessionState) entry.getValue());
            builder.add(extender);
        }

        return new PreviewPanelExtenderList(builder.build());
    }

    public PreviewPanelExtender createToSignPanelOrderPreviewExtender() {
        // Calls the preview factory again, so the to-sign panel and the preview panel each get
        // their own new extender objects.
        return createPreviewPanelExtender();
    }

    public PatientRecordPanelExtender createPatientRecordPanelExtender(PatientRecordPanelSharedState sharedState) {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Iterator iterator = mFeatureSessionStateMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Every feature receives the same sharedState object along with its own session state.
            PatientRecordPanelExtender extender = ((InteleWorklistFeature) entry.getKey()).createPatientRecordPanelExtender(
                    (InteleWorklistFeatureSessionState) entry.getValue(), sharedState);
            builder.add(extender);
        }

        return new PatientRecordPanelExtenderList(builder.build());
    }

    public WorkflowMediatorExtender createWorkflowMediatorExtender() {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Iterator iterator = mFeatureSessionStateMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            WorkflowMediatorExtender extender = ((InteleWorklistFeature) entry.getKey())
                    .createWorkflowMediatorExtender((InteleWorklistFeatureSessionState) entry.getValue());
            builder.add(extender);
        }

        return new WorkflowMediatorExtenderList(builder.build());
    }

    /**
     * Maps one feature/state entry to the tab extender that feature creates for that state.
     */
    private static Function extenderExtractor() {
        return new Function<Map.Entry, FeatureTabExtender>() {

            @Override
            public FeatureTabExtender apply(Map.Entry input) {
                InteleWorklistFeature feature = (InteleWorklistFeature) input.getKey();
                InteleWorklistFeatureSessionState sessionState = (InteleWorklistFeatureSessionState) input.getValue();
                FeatureTabExtender extender = feature.createFeatureTabExtender(sessionState);
                return extender;
            }
        };
    }
}
