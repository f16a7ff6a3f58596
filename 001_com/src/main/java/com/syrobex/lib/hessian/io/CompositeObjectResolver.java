package com.syrobex.lib.hessian.io;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resolves each object with the resolver added for its class (or a superclass or interface of it),
 * the first added winning; objects of no such class come back unchanged.
 */
public class CompositeObjectResolver implements ObjectResolver {
    private final Map<Class, ObjectResolver> mResolvers = new LinkedHashMap<Class, ObjectResolver>();

    public void addResolver(Class type, ObjectResolver resolver) {
        mResolvers.put(type, resolver);
    }

    public Object resolve(Object object) {
        for (Map.Entry<Class, ObjectResolver> entry : mResolvers.entrySet()) {
            if (entry.getKey().isInstance(object)) {
                return entry.getValue().resolve(object);
            }
        }
        return object;
    }
}
