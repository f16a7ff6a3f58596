package com.syrobex.datamodels.teachingfile;

/**
 * A teaching file item under an access level.
 */
public interface Accessible {
    AccessLevel getAccessLevel();

    String getCreatedBy();

    /**
     * @return true when the user created the item, or the item is new or PUBLIC
     */
    boolean isModifiableBy(String userName);
}
