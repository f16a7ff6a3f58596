/*
 * Returns a lazy Lists.transform view, so each get builds a new RadiologistReservationUser and
 * later changes to the source list show through.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;

import java.util.List;

public class RadiologistReservationUserUtilities {

    public static List createReservationUsers(List worklistUsers) {
        return Lists.transform(worklistUsers, new Function<WorklistUser, ReservationUser>() {
            @Override
            public ReservationUser apply(WorklistUser worklistUser) {
                return new RadiologistReservationUser(worklistUser);
            }
        });
    }

}
