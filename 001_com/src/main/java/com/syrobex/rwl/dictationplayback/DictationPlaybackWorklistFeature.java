/*
 * Adds an audio playback panel for dictations to two worklist views. The preview panel extender
 * and the patient record panel extender both call addAudioPlaybackComponent. That method asks
 * DictationPlaybackPanelBuilder for a panel and adds it under the heading "Dictations and
 * Addendums". The feature is registered with the name "Dictation Playback" through the superclass
 * constructor.
 */
package com.syrobex.rwl.dictationplayback;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.AbstractPreviewPanelExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender.PreviewPanelContext;
import com.syrobex.rwl.orderlinking.LinkedOrders;

import javax.swing.JPanel;

public class DictationPlaybackWorklistFeature extends InteleWorklistFeature {

    private static final String FEATURE_NAME = "Dictation Playback";

    public DictationPlaybackWorklistFeature() {
        super(FEATURE_NAME);
    }

    @Override
    public PreviewPanelExtender createPreviewPanelExtender(InteleWorklistFeatureSessionState sessionState) {
        // In the preview, linked orders show one panel, built from the leading order of the group.
        return new AbstractPreviewPanelExtender() {
            @Override
            public void extendPatientOrderDisplay(LinkedOrders linkedOrders,
                    boolean isPreferredOrder, OrderDisplayContainer container, PreviewPanelContext context) {
                // The leading order is cast to WorklistOrder, which the panel builder needs.
                addAudioPlaybackComponent((WorklistOrder)linkedOrders.getLeadingOrder(), container);
             }
        };
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(InteleWorklistFeatureSessionState sessionState,
            PatientRecordPanelSharedState prSharedSessionState) {
        // In the patient record panel, each displayed order gets its own playback panel.
        return new AbstractPatientRecordPanelExtender() {
            @Override
            public void extendPatientOrderDisplay(WorklistOrder order, boolean canModifyOrder,
                    boolean isPreferredOrder, OrderDisplayContainer container) {
                addAudioPlaybackComponent(order, container);
            }
        };
    }

    /**
     * A null panel from the builder means there is nothing to play for this order, so the
     * container is left unchanged and no empty heading appears.
     */
    static void addAudioPlaybackComponent(WorklistOrder order, OrderDisplayContainer container) {
        JPanel panel = DictationPlaybackPanelBuilder.createAudioPanel(order);
        if (panel == null) {
            return;
        }

        container.addComponent(panel, "Dictations and Addendums");
    }
}
