/*
 * Creates remote proxies for the external peer review service. A single Service, built when the
 * class loads, holds the endpoint path, uses Hessian by default, accepts Hessian or Burlap, and
 * carries ExternalPeerReviewProtocol1 as its only application protocol. The factory method passes
 * the caller's URL, user name and password to it and casts the result to
 * ExternalPeerReviewService1.
 */
package com.syrobex.externalpeerreviewservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class ExternalPeerReviewClient {

    private static final Service mService = new Service(
        "WorklistService/WorklistService",
        HessianSerializationProtocol1.getInstance(),
        CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()}),
        CollectionUtilities.finalList(new ExternalPeerReviewProtocol1[]{ExternalPeerReviewProtocol1.getInstance()}));

    public static ExternalPeerReviewService1 createExternalPeerReviewClient(final URL url, final String username,
        final String password)
        throws ServiceException {
        return (ExternalPeerReviewService1) mService.createProxy(url, username, password);
    }
}
