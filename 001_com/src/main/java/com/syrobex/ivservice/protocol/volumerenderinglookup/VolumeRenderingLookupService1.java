/*
 * Declares the one remote call, made through a proxy from VolumeRenderingLookupClient. It takes a
 * series instance UID, the series location and lookup parameters, returns a
 * VolumeRenderingLookupResponse and fails with ServiceException.
 */
package com.syrobex.ivservice.protocol.volumerenderinglookup;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;

/**
 * Finds the volume rendering services that can load a series.
 */
public interface VolumeRenderingLookupService1 {
    VolumeRenderingLookupResponse lookupVolumeRenderingLocations(String seriesInstanceUid, String seriesLocation,
            VolumeRenderingLookupParameters parameters) throws ServiceException;
}
