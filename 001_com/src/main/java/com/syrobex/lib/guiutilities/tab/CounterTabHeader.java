/*
 * Tab header that shows a CounterTabHeaderModel's title as its label text, refreshed on model
 * changes through the base class; collapsing and expanding call the model's setItemVisibility with
 * false or true as the first argument.
 */
package com.syrobex.lib.guiutilities.tab;

import javax.swing.Icon;

public class CounterTabHeader extends AbstractTabHeader {

    public CounterTabHeader(CounterTabHeaderModel model, Icon icon) {
        super(model, icon);
        updateTabLabel();
    }

    @Override
    public CounterTabHeaderModel getModel() {
        return (CounterTabHeaderModel) super.getModel();
    }

    @Override
    public void collapseToMinimumSize() {
        getModel().setItemVisibility(false, true);
    }

    @Override
    public void expandToPreferredSize() {
        getModel().setItemVisibility(true, true);
    }

    @Override
    protected void updateTabLabel() {
        getLabel().setText(getModel().getTitle());
    }

}
