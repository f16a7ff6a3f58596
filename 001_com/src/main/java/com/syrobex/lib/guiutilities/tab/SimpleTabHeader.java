/*
 * Tab header whose collapsed form hides the title text entirely: collapse and expand only flip the
 * model's visibility flag, and updateTabLabel shows either the model title or an empty label.
 */
package com.syrobex.lib.guiutilities.tab;

import javax.swing.Icon;

public class SimpleTabHeader extends AbstractTabHeader {

    public SimpleTabHeader(SimpleTabHeaderModel model, Icon icon) {
        super(model, icon);
    }

    @Override
    public SimpleTabHeaderModel getModel() {
        return (SimpleTabHeaderModel) super.getModel();
    }

    @Override
    public void collapseToMinimumSize() {
        getModel().setTitleVisible(false);
    }

    @Override
    public void expandToPreferredSize() {
        getModel().setTitleVisible(true);
    }

    @Override
    protected void updateTabLabel() {
        getLabel().setText(getModel().isTitleVisible() ? getModel().getTitle() : "");
    }
}
