/*
 * Lets templates and quick texts expose their owner through one shared method.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

public interface OwnedMultiModalEntity {
    Owner getOwner();
}
