/*
 * Describes one callable method by its name and the parameter types that select its overload, for
 * lookup through reflection.
 */
package com.syrobex.tools.lib.reflection;

public class ReflectionApi
{
    private String mMethodName;

    private Class[] mParameterClasses;

    public ReflectionApi(String methodeName, Class... paramterClasses)
    {
        mMethodName = methodeName;
        mParameterClasses = paramterClasses;
    }

    public Class[] getParameters()
    {
        return mParameterClasses;
    }

    public String getMethodName()
    {
        return mMethodName;
    }
}
