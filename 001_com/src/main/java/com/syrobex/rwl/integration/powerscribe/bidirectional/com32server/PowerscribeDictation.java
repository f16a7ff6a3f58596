/*
 * Holds a PowerScribe report's MRO id together with its LinkedOrders as one unchangeable value.
 * Both equals and hashCode are built from these two fields, so two instances with the same id and
 * equal linked orders behave as the same key in a map or set.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional.com32server;

import com.syrobex.rwl.orderlinking.LinkedOrders;

/**
 * Placeholder class within the cache to remember what significant information from Powerscribe.
 */
public class PowerscribeDictation {

    private final int mMroId;
    private final LinkedOrders mLinkedOrders;

    public PowerscribeDictation(int mroId, LinkedOrders linkedOrders) {
        mMroId = mroId;
        mLinkedOrders = linkedOrders;
    }

    public int getMroId() {
        return mMroId;
    }

    public LinkedOrders getLinkedOrders() {
        return mLinkedOrders;
    }

    @Override
    public int hashCode() {
        // Null linked orders count as 0. For example, with null orders and MRO id 5 the result is
        // 31 * (31 * 1 + 0) + 5 = 966.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mLinkedOrders == null) ? 0 : mLinkedOrders.hashCode());
        result = prime * result + mMroId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals a
        // PowerscribeDictation.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PowerscribeDictation other = (PowerscribeDictation)obj;
        if (mLinkedOrders == null) {
            if (other.mLinkedOrders != null) {
                return false;
            }
        } else if (!mLinkedOrders.equals(other.mLinkedOrders)) {
            return false;
        }
        if (mMroId != other.mMroId) {
            return false;
        }
        return true;
    }
}
