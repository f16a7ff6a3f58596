package com.syrobex.lib.desktoputilities.filtering;

import javax.swing.JToggleButton;

/**
 * The button model backed by a FilterModel (also loosely referred to as filter), which holds the underlying data that
 * is used by the view and controller. All access to the model properties goes through this class.
 *
 */
class TodaysFilterSelector$FilterButtonModel extends JToggleButton.ToggleButtonModel {

    private final TodaysFilterModel.FilterModel mFilterModel;

    /**
     * Constructs a new FilterButtonModel
     *
     * @param model
     *            the FilterModel that drives this model
     */
    public TodaysFilterSelector$FilterButtonModel(TodaysFilterModel.FilterModel model) {
        mFilterModel = model;
        // Every FilterModel change is forwarded as a button state change, which makes the
        // FilterButton refresh.
        mFilterModel.addModelListener(new TodaysFilterModel.ModelChangeListener() {

            @Override
            public void modelChanged() {
                fireStateChanged();
            }

        });
    }

    /**
     * Returns the TableFilterDefinition associated with this TodaysFilterSelector$FilterButtonModel
     */
    public TableFilterDefinition getFilterDefinition() {
        return mFilterModel.getFilterDefinition();
    }

    /**
     * set the TableFilterDefinition
     * @param filterDefinition the filterDefinition
     */
    public void setFilterDefinition(TableFilterDefinition filterDefinition) {
        mFilterModel.setFilterDefinition(filterDefinition);
    }

    /**
     * get the name of this model
     * @return the name
     */
    public String getName() {
        return mFilterModel.getName();
    }

    /**
     * whether this filter has a stat or not
     * @return true if it has a stat
     */
    public boolean hasStat() {
        return mFilterModel.hasStat();
    }

    /**
     * whether this is selected
     * @return true if it is selected
     */
    @Override
    public boolean isSelected() {
        // Selection is read from the FilterModel rather than from the toggle state bits, so the
        // two can differ until setSelected runs.
        return mFilterModel.isSelected();
    }

    /**
     * set selected
     * @param sel true to select
     */
    @Override
    public void setSelected(boolean sel) {
        // The FilterModel is updated first so that listeners fired by super.setSelected already
        // see the new value.
        mFilterModel.setSelected(sel);
        super.setSelected(sel);
    }

    /**
     * get the order count of this filter
     * @return the count as a String
     */
    public String getOrderCount() {
        return mFilterModel.getOrderCount();
    }

    /**
     * whether is it locked
     * @return true if it is locked
     */
    public boolean isLocked() {
        return mFilterModel.isLocked();
    }

    /**
     * sets the locked status
     * @param locked true for locked
     */
    public void setLocked(boolean locked) {
        mFilterModel.setLocked(locked);
    }

    /**
     * sets the stat property
     * @param hasStat true if it has a stat
     */
    public void setStat(boolean hasStat) {
        mFilterModel.setStat(hasStat);
    }

    /**
     * set the order count
     * @param orderCount the count as a String
     */
    public void setOrderCount(String orderCount) {
        mFilterModel.setOrderCount(orderCount);
    }

    /**
     * this keeps the same instance of this model but will apply the properties from the parameter model.
     *
     */
    public void applyModelProperties(TodaysFilterSelector$FilterButtonModel model) {
        // Properties are copied into the existing FilterModel so the button and its listeners keep
        // the same instance.
        mFilterModel.copyModelProperties(model.mFilterModel);
    }
}
