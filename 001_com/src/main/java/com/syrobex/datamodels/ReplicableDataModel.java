package com.syrobex.datamodels;

/**
 * A data model that can make a detached deep copy of itself.
 */
public interface ReplicableDataModel extends DataModel {
    ReplicableDataModel replicate();
}
