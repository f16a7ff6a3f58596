package com.syrobex.lib.guiutilities.table.generic;

/**
 * A factory for an extractor that needs no model: every model gets the same extractor.
 */
public class IdentityExtractorFactory implements ExtractorFactory {

    private final ComparableExtractor mExtractor;

    public IdentityExtractorFactory(ComparableExtractor extractor) {
        mExtractor = extractor;
    }

    @Override
    public ComparableExtractor create(GenericModel model) {
        return mExtractor;
    }
}
