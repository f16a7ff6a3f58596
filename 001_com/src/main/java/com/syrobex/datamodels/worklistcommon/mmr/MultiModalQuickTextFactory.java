/*
 * Creates builders and blank quick texts for the MMODAL side through MultiMethodQuickTextBuilder.
 * The blank text has an empty name and description, and an empty <content/> element wrapped in the
 * CDS document shell.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

public class MultiModalQuickTextFactory implements QuickTextFactory {
    public MultiModalQuickTextFactory() {
    }

    public MultiMethodQuickTextBuilder createBuilder(MultiMethodQuickText quickText) {
        return MultiMethodQuickTextBuilder.from(quickText);
    }

    @Override
    public MultiMethodQuickText createEmptyQuickText() {
        String cdsFormat = MultiModalQuickTextUtilities.createCdsFormatQuickText("<content/>");
        return new MultiMethodQuickTextBuilder()
            .setName("")
            .setDescription("")
            .setContent(cdsFormat)
            .build();
    }

    @Override
    public QuickTextBuilder createBuilder(QuickText quickText) {
        // Only MultiMethodQuickText instances are accepted; any other QuickText makes the cast
        // throw ClassCastException.
        return createBuilder((MultiMethodQuickText) quickText);
    }
}
