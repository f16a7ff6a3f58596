/*
 * Reports whether an order is relevant according to a PatientOrdersModel. A nested factory builds
 * one extractor per model.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.rwl.todo.previewpanel.PatientOrdersModel;

public class RelevancyExtractor implements WorklistOrderComparableExtractor
{
    private final PatientOrdersModel mPureModel;

    /**
     * Package-private, so code outside the package obtains instances through
     * RelevancyExtractorFactory.
     */
    RelevancyExtractor(PatientOrdersModel pureModel)
    {
        mPureModel = pureModel;
    }

    public Boolean extractValue(WorklistOrder sourceObject)
    {
        // The answer comes from the model at call time, so it follows any change in the model's
        // state.
        return mPureModel.isRelevant(sourceObject);
    }

    public static class RelevancyExtractorFactory implements ExtractorFactory<PatientOrdersModel>
    {
        public RelevancyExtractor create(PatientOrdersModel pureModel)
        {
            return new RelevancyExtractor(pureModel);
        }
    }

}
