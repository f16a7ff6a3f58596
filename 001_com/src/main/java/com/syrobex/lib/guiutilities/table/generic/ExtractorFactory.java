package com.syrobex.lib.guiutilities.table.generic;

/**
 * This interface describes an interface for a factory that can create comparable extractors
 *
 */
public interface ExtractorFactory<M extends GenericModel> {
    /**
     * Create a comparable extractor
     */
    ComparableExtractor create(M model);
}
