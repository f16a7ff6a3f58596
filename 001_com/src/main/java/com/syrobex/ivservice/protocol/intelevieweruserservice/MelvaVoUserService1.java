package com.syrobex.ivservice.protocol.intelevieweruserservice;

import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Remote API of the viewer user service: where a user works this session, so that others can
 * reach them.
 */
public interface MelvaVoUserService1 {
    public void setUserLocation(String userId, UserLocation location) throws ServiceException;
}
