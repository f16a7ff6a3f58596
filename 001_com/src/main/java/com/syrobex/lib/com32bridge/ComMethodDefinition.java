package com.syrobex.lib.com32bridge;

/**
 * One COM event: its dispatch id and the Java method (name and parameter types) that receives it.
 */
public class ComMethodDefinition {

    private final int mDispatchId;

    private final String mMethodName;

    private final Class[] mParameterTypes;

    public ComMethodDefinition(int dispatchId, String methodName, Class[] parameterTypes) {
        mDispatchId = dispatchId;
        mMethodName = methodName;
        mParameterTypes = parameterTypes.clone();
    }
}
