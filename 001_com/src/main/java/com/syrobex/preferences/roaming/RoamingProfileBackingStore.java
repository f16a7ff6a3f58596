package com.syrobex.preferences.roaming;

import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

/**
 * Where roaming profiles are kept: gives a connection to the roaming profile service.
 */
public interface RoamingProfileBackingStore {
    RoamingProfileServices2 createRoamingProfileService()
            throws CommunicationException, UnsupportedProtocolException, ServiceException;

    boolean isServiceEnabled();
}
