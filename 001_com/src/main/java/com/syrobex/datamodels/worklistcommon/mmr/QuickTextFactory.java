package com.syrobex.datamodels.worklistcommon.mmr;

/**
 *
 * QuickTextFactory instances should be able to generate QuickText with the specific NameSpace and ContentType for that
 * factory and also be able to generate an empty QuickText that can be used in editing situations. Each QuickTextFactory
 * implementation corresponds to a specific ContentType and NameSpace, i.e. there's a EN QuickText factory, MMR
 * QuickText factory, etc.
 *
 */
public interface QuickTextFactory {
    /**
     * Implementations may require the quick text to be of their own concrete type.
     */
    QuickTextBuilder createBuilder(QuickText quickText);
    /**
     * The result is meant as a starting point for editing, not as stored content.
     */
    QuickText createEmptyQuickText();
}
