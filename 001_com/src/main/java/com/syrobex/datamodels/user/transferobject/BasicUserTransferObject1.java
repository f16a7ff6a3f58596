/*
 * Mutable copy of a BasicUser's three strings, with a no-argument constructor; readResolve builds
 * a BasicUser from them again.
 */
package com.syrobex.datamodels.user.transferobject;

import com.syrobex.datamodels.user.BasicUser;

/**
 * Carries a BasicUser as its user name and person name.
 */
public class BasicUserTransferObject1 {
    private String mUsername;
    private String mFirstName;
    private String mLastName;

    public BasicUserTransferObject1() {
    }

    /**
     * A null user throws NullPointerException.
     */
    public BasicUserTransferObject1(BasicUser user) {
        mUsername = user.getUsername();
        mFirstName = user.getFirstName();
        mLastName = user.getLastName();
    }

    /**
     * Gives a new instance on each call; it equals others with the same user name.
     */
    public BasicUser readResolve() {
        return new BasicUser(mUsername, mFirstName, mLastName);
    }
}
