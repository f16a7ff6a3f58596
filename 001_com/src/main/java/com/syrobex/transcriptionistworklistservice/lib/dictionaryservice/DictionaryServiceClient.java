/*
 * Creates dictionary service proxies from a URL and credentials through one static Service built
 * when the class loads. That Service names the worklist servlet path, puts Hessian first, accepts
 * Hessian and Burlap as serialization protocols, and has DictionaryProtocol1 as its only
 * application protocol.
 */
package com.syrobex.transcriptionistworklistservice.lib.dictionaryservice;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds transcriptionist dictionary proxies over one shared Service on the transcriptionist
 * worklist servlet.
 */
public class DictionaryServiceClient {

    private static final Service mService = new Service("TranscriptionistWorklistService/TranscriptionistWorklistService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{DictionaryProtocol1.getInstance()}));

    public static DictionaryServices1 createDictionaryClient(URL url, String username, String password) throws ServiceException {
        // Each call passes its URL and credentials to the shared Service's createProxy. The cast
        // relies on the proxy implementing DictionaryServices1, the API that DictionaryProtocol1
        // names, and any ServiceException from createProxy reaches the caller unchanged.
        return (DictionaryServices1) mService.createProxy(url, username, password);
    }
}
