/*
 * Builds java.lang.reflect.Proxy instances of an interface whose method calls are each packed as a
 * ReflectionBasedAction (method name, parameter types, arguments) and handed to an ActionExecutor.
 * On the receiving side, doIt finds the public method with that name and those parameter types on
 * the target object and invokes it reflectively. Exceptions the invoked method throws are
 * unwrapped at both ends, while disconnects and timeouts reach the proxy's caller as the unchecked
 * ProxyException.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutionException;

public class ProxyFactory
{

    public static <T> T createProxy(Class<T> intf, final ActionExecutor executor)
    {
        InvocationHandler handler = new InvocationHandler() {

            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                Class[] parameterTypes = method.getParameterTypes();
                try {
                    ReflectionBasedAction action =
                            new ReflectionBasedAction(method.getName(), parameterTypes, args);
                    // The executor's result becomes the proxy method's return value, so it must
                    // fit the interface method's return type.
                    return executor.doAction(action);
                }
                catch (Connection.DisconnectException e) {
                    // Unchecked, so interface methods need not declare connection failures.
                    throw new ProxyException(e);
                }
                catch (Connection.TimeoutException e) {
                    throw new ProxyException(e);
                }
                catch (InterruptedException e) {
                    // Restores the interrupt flag before reporting the interrupt as an unchecked
                    // failure.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Unexpected interrupt", e);
                }
                catch (ExecutionException e) {
                    // Rethrows the cause so the caller sees the failure itself rather than the
                    // executor's wrapper.
                    throw e.getCause();
                }
            }
        };

        return intf.cast(Proxy.newProxyInstance(intf.getClassLoader(), new Class[] { intf }, handler));
    }

    @SuppressWarnings("serial")
    static final class ReflectionBasedAction implements Action
    {
        private final String mMethodName;
        private final Class[] mParameterTypes;
        private final Object[] mArgs;

        public ReflectionBasedAction(String methodName, Class[] parameterTypes, Object[] args)
        {
            mMethodName = methodName;
            mParameterTypes = parameterTypes;
            mArgs = args;
        }

        public Serializable doIt(Object target) throws Throwable
        {
            try {
                Class<? extends Object> targetClass = target.getClass();
                // getMethod finds public methods only, matched on the exact parameter types
                // declared by the interface.
                Method method = targetClass.getMethod(mMethodName, mParameterTypes);
                // A void method yields null here.
                return (Serializable) method.invoke(target, mArgs);
            }
            catch (NoSuchMethodException e) {
                throw new IllegalStateException("Could not find this method: mMethodName", e);
            }
            catch (IllegalAccessException e) {
                throw new IllegalStateException("Unexpected IllegalAccessException", e);
            }
            catch (InvocationTargetException e) {
                // Unwraps so the method's own exception is what gets reported back.
                throw e.getCause();
            }
        }
    }
}
