package com.syrobex.lib.guiutilities.tab;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Creates a simple tab header with a label that has the text defined in an external model.
 * This may be adequate for tabs that don't close or show other icons, but complex models
 * may need their own tab header that listens to the model updates.
 */
public abstract class AbstractTabHeader implements TabHeader {

    /**
     * Base header whose JLabel carries this header as a client property, so the header can be
     * recovered from the component.
     */
    private final TabHeaderModel mModel;
    private final JLabel mLabel = new JLabel();

    public AbstractTabHeader(TabHeaderModel model) {
        this(model, null);
    }

    public AbstractTabHeader(TabHeaderModel model, Icon icon) {
        mLabel.putClientProperty(TAB_HEADER_PROPERTY_KEY, this);
        mModel = model;
        if (icon != null) {
            mLabel.setIcon(icon);
        }
        // The label is refreshed on every model change, and once immediately for the initial
        // title.
        mModel.addModelListener(new TabHeaderModel.TabHeaderModelListener() {
            public void modelChanged() {
                updateTabLabel();
            }
        });
        updateTabLabel();
    }

    public JComponent getComponent() {
        return mLabel;
    }

    protected final JLabel getLabel() {
        return mLabel;
    }

    public TabHeaderModel getModel() {
        return mModel;
    }

    /**
     * Runs from the constructor before subclass fields are assigned, so implementations must not
     * rely on them.
     */
    protected abstract void updateTabLabel();

}
