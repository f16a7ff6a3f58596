/*
 * Calls static methods of a class looked up by name at run time, allowing only methods registered
 * beforehand as ReflectionApi entries. The class is resolved anew on every call, so it need not be
 * loadable when the invoker is built. isFactoryPresent and validateApi let callers check in
 * advance whether the class and every registered method can be found.
 */
package com.syrobex.tools.lib.reflection;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Utility class that allows you to invoke by reflection only selected methods.
 */
public class ReflectionApiInvoker
{
    private final String mFactoryClassName;

    /**
     * Maps each method name to its description; only names in this map can be invoked.
     */
    private Map mApiMap = Maps.newHashMap();

    public ReflectionApiInvoker(String factoryClassName, List<ReflectionApi> selectedApi)
    {
        mFactoryClassName = factoryClassName;
        for (ReflectionApi api : selectedApi)
        {
            // Names are the keys, so when two entries share a name the later one replaces the
            // earlier, and overloads of one name cannot coexist.
            mApiMap.put(api.getMethodName(), api);
        }
    }

    public Object invoke(String methodName, Object... args) throws ExecutionException
    {
        ReflectionApi api = (ReflectionApi) mApiMap.get(methodName);
        // This check sits outside the try block, so an unregistered name surfaces as
        // IllegalArgumentException rather than ExecutionException.
        if (api == null)
            throw new IllegalArgumentException("Unknown api : " + methodName);

        try
        {
            Class factory = Class.forName(mFactoryClassName);
            Method method = factory.getDeclaredMethod(api.getMethodName(), api.getParameters());            
            // getDeclaredMethod only finds methods declared directly in the class, and the null
            // receiver means only static methods can be called.
            return method.invoke(null, args);
        }
        catch (Throwable e)
        {
            // Every failure is wrapped here, whether the class is missing, the method is missing,
            // the arguments do not match, or the called method itself throws.
            throw new ExecutionException("Failed to invoke <" + methodName + ">:" + e.getMessage(), e);
        }
    }

    public boolean isFactoryPresent()
    {
        try
        {
            Class.forName(mFactoryClassName);
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
        return true;
    }

    public final boolean validateApi()
    {
        int unresolvedMethods = 0;        
        Class factory = null;        
        // Each registered method is checked and a warning is logged for each one that fails,
        // rather than stopping at the first; with no registered methods the result is true.
        for (Object element : mApiMap.values())
        {
            ReflectionApi api = (ReflectionApi) element;
            try
            {
                factory = Class.forName(mFactoryClassName);
                factory.getDeclaredMethod(api.getMethodName(), api.getParameters());
            }
            catch (Throwable e)
            {
                Debug am = DebugManager.getDefault();
                am.printWarning("ReflectionApiInvoker: Unresolved method<" + api.getMethodName() + "> "
                        + e.getMessage());
                ++unresolvedMethods;
            }
        }
        return unresolvedMethods == 0;
    }
}
