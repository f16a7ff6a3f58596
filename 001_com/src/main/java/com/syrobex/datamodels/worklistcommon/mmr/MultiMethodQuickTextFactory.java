/*
 * Makes MultiMethodQuickText objects and builders: an empty text from the builder defaults, or a
 * builder seeded from a template.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

public class MultiMethodQuickTextFactory implements QuickTextFactory {

    public QuickTextBuilder createBuilder(MultiMethodQuickText template) {
        return MultiMethodQuickTextBuilder.from(template);
    }

    @Override
    public MultiMethodQuickText createEmptyQuickText() {
        return new MultiMethodQuickTextBuilder().build();
    }

    @Override
    public QuickTextBuilder createBuilder(QuickText text) {
        // Throws ClassCastException for any other QuickText type.
        return createBuilder((MultiMethodQuickText)text);
    }

}
