package com.syrobex.lib.guiutilities.table.generic;

/**
 * A factory for an extractor that needs no model: every model gets the same extractor.
 */
public class IdentityExtractorFactory implements ExtractorFactory {

    private final ComparableExtractor mExtractor;

    public IdentityExtractorFactory(ComparableExtractor extractor) {
        mExtractor = extractor;
    }

    /**
     * A factory for tables over models of the given class.
     */
    public static <M extends GenericModel> ExtractorFactory<M> createFactory(ComparableExtractor extractor, Class<M> modelClass) {
        return new IdentityExtractorFactory(extractor);
    }

    @Override
    public ComparableExtractor create(GenericModel model) {
        return mExtractor;
    }
}
