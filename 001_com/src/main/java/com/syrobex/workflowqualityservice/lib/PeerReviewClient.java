package com.syrobex.workflowqualityservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

/**
 * Builds peer review proxies over one shared Service; protocol 2 is offered before 1, and callers
 * test the proxy for PeerReviewServices2.
 */
public class PeerReviewClient {

    private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{PeerReviewProtocol2.getInstance(), PeerReviewProtocol1.getInstance()}));

    /**
     * Never throws: when no proxy can be built, the PeerReviewServices1 returned throws the
     * ServiceException that stopped it from every call, so callers see it where they handle
     * service failures.
     */
    public static Object createPeerReviewClient(URL url, String username, String password) {
        try {
            return mService.createProxy(url, username, password);
        } catch (final ServiceException e) {
            return Proxy.newProxyInstance(PeerReviewServices1.class.getClassLoader(),
                    new Class[]{PeerReviewServices1.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws ServiceException {
                            throw e;
                        }
                    });
        }
    }
}
