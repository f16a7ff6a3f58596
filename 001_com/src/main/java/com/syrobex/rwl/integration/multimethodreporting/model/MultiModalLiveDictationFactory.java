/*
 * Builds MultiModalLiveDictation objects from a shared component manager, listener,
 * click-to-record flag and minimum gain level, adding the per-call item id, external id and
 * template provider.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalLiveDictation;

public class MultiModalLiveDictationFactory implements LiveDictationFactory {

    private final MModalComponentManager mMultiModalManager;
    private final LiveDictationListener mLiveDictationListener;
    private final boolean mAllowClickToRecord;
    private final float mMinimumGainLevel;

    public MultiModalLiveDictationFactory(MModalComponentManager multiModalManager, LiveDictationListener liveDictationListener, boolean allowClickToRecord, float minimumGainLevel) {
        this.mMultiModalManager = multiModalManager;
        this.mLiveDictationListener = liveDictationListener;
        this.mAllowClickToRecord = allowClickToRecord;
        this.mMinimumGainLevel = minimumGainLevel;
    }

    @Override
    public LiveDictation createLiveDictation(UniversalWorkflowItemId universalItemId, String externalId, SelectedTemplateProvider selectedTemplateProvider) {
        return new MultiModalLiveDictation(universalItemId, mMultiModalManager, mMultiModalManager.getMultiModalTaskExecutor(), selectedTemplateProvider, mLiveDictationListener, externalId, mAllowClickToRecord, mMinimumGainLevel);
    }
}
