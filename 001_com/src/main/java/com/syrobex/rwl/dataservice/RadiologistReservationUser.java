/*
 * Adapts a WorklistUser to ReservationUser by reading username and person name from it, and
 * exposes the wrapped user through getUnderlyingUser.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;

public class RadiologistReservationUser implements ReservationUser {

    private final WorklistUser mWorklistUser;

    public RadiologistReservationUser(WorklistUser worklistUser) {
        mWorklistUser = worklistUser;
    }

    @Override
    public String getUsername() {
        return mWorklistUser.getUsername();
    }

    @Override
    public WorklistPersonName getPersonName() {
        return mWorklistUser.getPersonName();
    }

    @Override
    public WorklistUser getUnderlyingUser() {
        return mWorklistUser;
    }

}
