/*
 * Answers whether a privilege is present in the collection supplied at construction, using that
 * collection's contains check.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.datamodels.user.Privilege;

import java.util.Collection;

public class PrivilegeChecker {
    private Collection privileges;

    public PrivilegeChecker(Collection privileges) {
        this.privileges = privileges;
    }

    public boolean hasPrivilege(Privilege privilege) {
        return privileges.contains(privilege);
    }
}
