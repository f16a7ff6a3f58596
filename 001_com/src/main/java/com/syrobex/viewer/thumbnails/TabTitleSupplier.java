/*
 * Supplier that produces a tab title by asking the tooltip builder for the study's tooltip text;
 * the text is built anew on every get call.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import com.google.common.base.Supplier;

final class TabTitleSupplier implements Supplier {
    final ThumbnailTooltipBuilder provider;
    final Study2 context;

    TabTitleSupplier(ThumbnailTooltipBuilder titleProvider, Study2 study) {
        this.provider = titleProvider;
        this.context = study;
    }

    public String getTitle() {
        return provider.buildTooltip(context);
    }

    @Override
    public Object get() {
        return getTitle();
    }
}
